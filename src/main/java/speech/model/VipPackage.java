/*
 * Describes a membership offer by title, current and original price as text, content, a numeric id
 * and a VIP status flag.
 */
package speech.model;

import lombok.Data;

/**
 * Lombok will automatically generate Getters/Setters/equals/hashCode for us.
 */
@Data
public class VipPackage {
    public String packageTitle;
    public String currentPrice;
    public String originalPrice;
    public String packageContent;
    public int packageId;
    public boolean vipStatus;

    /**
     * Leaves packageContent null and packageId at 0. Because explicit constructors exist, Lombok
     * adds no no-argument constructor.
     */
    public VipPackage(String packageTitle, String currentPrice, String originalPrice, boolean vipStatus) {
        this.packageTitle = packageTitle;
        this.currentPrice = currentPrice;
        this.originalPrice = originalPrice;
        this.vipStatus = vipStatus;
    }

    /**
     * packageId comes last, after vipStatus, unlike the field order, so match this sequence when
     * calling.
     */
    public VipPackage(String packageTitle, String currentPrice, String originalPrice, String packageContent,
                      boolean vipStatus, int packageId) {
        this.packageTitle = packageTitle;
        this.currentPrice = currentPrice;
        this.originalPrice = originalPrice;
        this.packageContent = packageContent;
        this.vipStatus = vipStatus;
        this.packageId = packageId;
    }

    /**
     * Replaces the Lombok toString and prints VipPackageBean as the label. It reads the flag
     * through isVipStatus, the name Lombok gives the getter of a boolean field.
     */
    @Override
    public String toString() {
        return "VipPackageBean(packageTitle=" + getPackageTitle() + ", currentPrice=" + getCurrentPrice()
                + ", originalPrice=" + getOriginalPrice() + ", packageContent=" + getPackageContent()
                + ", packageId=" + getPackageId() + ", vipStatus=" + isVipStatus() + ")";
    }
}
