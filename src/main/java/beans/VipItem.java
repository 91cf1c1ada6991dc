/*
 * Pairs a drawable resource id with a label for one benefit cell in VipHorAdapter.
 */
package beans;

public class VipItem {

    public int iconRes;
    public String name;

    public VipItem(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
