package speech.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A folder in the move-to list: its name and how many lines it holds.
 */
@Data
@AllArgsConstructor
public class FolderItem {
    public String name;
    public int amount;
}
