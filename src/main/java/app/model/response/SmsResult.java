package app.model.response;

/**
 * Reply to sending an SMS code: {code, msg}.
 */
public class SmsResult extends StatusBean {
}
