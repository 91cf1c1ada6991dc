/*
 * Holds the three display strings of one price row: duration, crossed-out original price and
 * current price. PriceAdapter reads them through the getters.
 */
package beans;

public class PriceItem {

    public String days;
    public String originalPrice;
    public String price;

    public PriceItem(String days, String originalPrice, String price) {
        this.days = days;
        this.originalPrice = originalPrice;
        this.price = price;
    }

    public String getDays() {
        return days;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }
}
