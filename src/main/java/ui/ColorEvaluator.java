/*
 * Animator evaluator for "#RRGGBB" color strings that moves one channel at a time: red, then
 * green, then blue, each over its share of the total channel distance. The red, green and blue
 * fields start at -1 and then hold the last computed channels between calls, so an instance
 * carries its state from one animation into the next.
 */
package ui;

import android.animation.TypeEvaluator;

/**
 * 颜色渐变
 */
public class ColorEvaluator implements TypeEvaluator {
    public int red = -1;
    public int blue = -1;
    public int green = -1;

    /**
     * Pads single digits so each channel is two hex characters; for example, 10 gives "0a".
     */
    public final String toHex(int decimal) {
        String hexString = Integer.toHexString(decimal);
        if (hexString.length() == 1) {
            hexString = "0" + hexString;
        }
        return hexString;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        String startColor = (String) startValue;
        String endColor = (String) endValue;
        int sRed = Integer.parseInt(startColor.substring(1, 3), 16);
        int sGreen = Integer.parseInt(startColor.substring(3, 5), 16);
        int sBlue = Integer.parseInt(startColor.substring(5, 7), 16);
        int eRed = Integer.parseInt(endColor.substring(1, 3), 16);
        int eGreen = Integer.parseInt(endColor.substring(3, 5), 16);
        int eBlue = Integer.parseInt(endColor.substring(5, 7), 16);
        if (this.red == -1) {
            this.red = sRed;
        }
        if (this.green == -1) {
            this.green = sGreen;
        }
        if (this.blue == -1) {
            this.blue = sBlue;
        }
        int dRed = Math.abs(sRed - eRed);
        int dGreen = Math.abs(sGreen - eGreen);
        int dBlue = Math.abs(sBlue - eBlue);
        int dSum = dRed + dGreen + dBlue;
        // Only one channel moves per call. For example, #FF0000 to #00FF00 gives a dSum of 510, so
        // at fraction 0.25 red becomes (int)(255 - 127.5) = 127. Green starts moving only on calls
        // after red has reached 0.
        if (this.red != eRed) {
            this.red = computeColor(sRed, eRed, dSum, 0, fraction);
        } else if (this.green != eGreen) {
            this.green = computeColor(sGreen, eGreen, dSum, dRed,
                    fraction);
        } else if (this.blue != eBlue) {
            this.blue = computeColor(sBlue, eBlue, dSum, dRed + dGreen,
                    fraction);
        }
        return "#" + toHex(this.red) + toHex(this.green)
                + toHex(this.blue);
    }

    /**
     * Offsets dSum * fraction by addSum, the distance already spent on earlier channels, and
     * clamps at eColor so the channel never passes its target.
     */
    public final int computeColor(int sColor, int eColor, int dSum, int addSum,
                             float fraction) {
        if (sColor > eColor) {
            int color = (int) (sColor - (dSum * fraction - addSum));
            return color < eColor ? eColor : color;
        } else {
            int color = (int) (sColor + (dSum * fraction - addSum));
            return color > eColor ? eColor : color;
        }
    }
}
