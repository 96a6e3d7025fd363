package app.galrifen;

import java.io.Serializable;

/**
 * Base of the shop's reply and goods models, which are parsed from JSON and passed between screens.
 */
public class BaseResponse implements Serializable {
}
