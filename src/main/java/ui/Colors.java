/*
 * Holds a fixed palette of eight hues, each in a lighter and a darker shade, both as opaque
 * colours parsed from hex strings and as copies with alpha 100 out of 255. The four arrays share
 * one index order, so index i names the same hue in all of them. colorToInt finds that index from
 * any of the four variants, and the get methods use the same index to swap a colour for its
 * partner. Lookups go through Color.equals, which compares alpha as well as RGB. So a translucent
 * colour passed where an opaque one is expected yields null.
 */
package ui;

import java.awt.Color;

/**
 * this class is used to make easy access to the colours used in the application
 */
public class Colors {

    //main colors
    public static final Color t = hex2Rgb("00A0B1");
    /**
     * Static fields initialise top to bottom, so each opaque colour is declared above the
     * translucent copy built from it. The arrays come after all of them. Alpha 100 of 255 makes
     * each copy about 39% opaque.
     */
    public static final Color Teal = new Color(t.getRed(), t.getGreen(), t.getBlue(), 100);

    public static final Color td = hex2Rgb("008299");
    public static final Color TealDarker = new Color(td.getRed(), td.getGreen(), td.getBlue(), 100);

    public static final Color b = hex2Rgb("2E8DEF");
    public static final Color Blue = new Color(b.getRed(), b.getGreen(), b.getBlue(), 100);

    public static final Color bd = hex2Rgb("2672EC");
    public static final Color BlueDarker = new Color(bd.getRed(), bd.getGreen(), bd.getBlue(), 100);

    public static final Color p = hex2Rgb("A700AE");
    public static final Color Purple = new Color(p.getRed(), p.getGreen(), p.getBlue(), 100);

    public static final Color pd = hex2Rgb("8C0095");
    public static final Color PurpleDarker = new Color(pd.getRed(), pd.getGreen(), pd.getBlue(), 100);

    public static final Color dp = hex2Rgb("643EBF");
    public static final Color DarkPurple = new Color(dp.getRed(), dp.getGreen(), dp.getBlue(), 100);

    public static final Color dpd = hex2Rgb("5133AB");
    public static final Color DarkPurpleDarker = new Color(dpd.getRed(), dpd.getGreen(), dpd.getBlue(), 100);

    public static final Color r = hex2Rgb("BF1E4B");
    public static final Color Red = new Color(r.getRed(), r.getGreen(), r.getBlue(), 100);

    public static final Color rd = hex2Rgb("AC193D");
    public static final Color RedDarker = new Color(rd.getRed(), rd.getGreen(), rd.getBlue(), 100);

    public static final Color o = hex2Rgb("DC572E");
    public static final Color Orange = new Color(o.getRed(), o.getGreen(), o.getBlue(), 100);

    public static final Color od = hex2Rgb("D24726");
    public static final Color OrangeDarker = new Color(od.getRed(), od.getGreen(), od.getBlue(), 100);

    public static final Color g = hex2Rgb("00A600");
    public static final Color Green = new Color(g.getRed(), g.getGreen(), g.getBlue(), 100);

    public static final Color gd = hex2Rgb("008A00");
    public static final Color GreenDarker = new Color(gd.getRed(), gd.getGreen(), gd.getBlue(), 100);

    public static final Color sb = hex2Rgb("0A5BC4");
    public static final Color SkyBlue = new Color(sb.getRed(), sb.getGreen(), sb.getBlue(), 100);

    public static final Color sbd = hex2Rgb("094AB2");
    public static final Color SkyBlueDarker = new Color(sbd.getRed(), sbd.getGreen(), sbd.getBlue(), 100);

    /**
     * Order here fixes the index shared by all four arrays: Teal is 0, Blue 1, Purple 2,
     * DarkPurple 3, Red 4, Orange 5, Green 6 and SkyBlue 7.
     */
    public static final Color[] light = new Color[]{Teal, Blue, Purple,
                DarkPurple, Red, Orange, Green, SkyBlue};

    public static final Color[] dark = new Color[]{TealDarker, BlueDarker, PurpleDarker,
                DarkPurpleDarker, RedDarker, OrangeDarker, GreenDarker, SkyBlueDarker};

    /**
     * These hold the very objects the translucent fields were derived from, so equals matches the
     * hex-parsed values exactly.
     */
    public static final Color[] notTransparentLight = new Color[]{t, b, p,
                dp, r, o, g, sb};

    public static final Color[] notTransparentDark = new Color[]{td, bd, pd,
                dpd, rd, od, gd, sbd};

    /**
     * Tries all four variants at each index, so any shade of a hue maps to the same number. For
     * example, Red, RedDarker, r and rd all return 4. A colour outside the palette, including a
     * selected colour with alpha 180, returns -1.
     */
    public static int colorToInt(Color c) {
        for (int i = 0; i < light.length; i++) {
            if (c.equals(light[i]) || c.equals(dark[i]) || c.equals(notTransparentDark[i]) || c.equals(notTransparentLight[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * No range check: -1 from colorToInt, or anything above 7, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Color intToLightColor(int i) {
        return light[i];
    }

    /**
     * Matches only the opaque light entries. Passing t returns td, while passing Teal (alpha 100)
     * falls through to null.
     */
    public static Color getNotTransparentDark(Color light) {
        for (int i = 0; i < notTransparentDark.length; i++) {
            if (notTransparentLight[i].equals(light)) {
                return notTransparentDark[i];
            }
        }
        return null;
    }

    /**
     * Keeps the RGB and sets alpha to 180 (about 71% opaque), so the result is more solid than the
     * palette's alpha-100 shades. It accepts any colour and builds a new object each call.
     */
    public static Color getSelectedColor(Color light) {
        return new Color(light.getRed(), light.getGreen(), light.getBlue(), 180);
    }

    /**
     * Inverse of getNotTransparentDark: opaque dark in, opaque light out, null for anything else.
     */
    public static Color getNotTransparentLight(Color dark) {
        for (int i = 0; i < notTransparentLight.length; i++) {
            if (notTransparentDark[i].equals(dark)) {
                return notTransparentLight[i];
            }
        }
        return null;
    }

    /**
     * Translucent light to translucent dark by shared index. An opaque colour does not match and
     * returns null.
     */
    public static Color getDark(Color light) {
        for (int i = 0; i < Colors.dark.length; i++) {
            if (Colors.light[i].equals(light)) {
                return Colors.dark[i];
            }
        }
        return null;
    }

    /**
     * Translucent dark back to translucent light. Together with getDark this lets a caller toggle
     * a shade without knowing the index.
     */
    public static Color getLight(Color dark) {
        for (int i = 0; i < Colors.light.length; i++) {
            if (Colors.dark[i].equals(dark)) {
                return Colors.light[i];
            }
        }
        return null;
    }



    /**
     * convert hex color to rgb color
     */
    public static final Color hex2Rgb(String colorStr) {
        // Color.decode reads the "#"-prefixed text as a 24-bit RGB value with full alpha 255. Text
        // that is not valid hex throws NumberFormatException while the class initialises.
        return Color.decode("#" + colorStr);
    }
}
