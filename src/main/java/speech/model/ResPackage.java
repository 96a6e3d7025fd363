/*
 * Describes a purchasable resource package by title, current and original price as text, content
 * and a numeric id.
 */
package speech.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Lombok will automatically generate Getters/Setters/equals/hashCode for us.
 */
@Data
@AllArgsConstructor
public class ResPackage {
    /**
     * The Lombok all-args constructor takes fields in this declaration order, so reordering them
     * changes its parameter order.
     */
    public String packageTitle;
    public String currentPrice;
    public String originalPrice;
    public String packageContent;
    public int packageId;

    /**
     * Replaces the toString Lombok would generate, and prints ResPackageBean as the label.
     */
    @Override
    public String toString() {
        return "ResPackageBean(packageTitle=" + getPackageTitle() + ", currentPrice=" + getCurrentPrice()
                + ", originalPrice=" + getOriginalPrice() + ", packageContent=" + getPackageContent()
                + ", packageId=" + getPackageId() + ")";
    }
}
