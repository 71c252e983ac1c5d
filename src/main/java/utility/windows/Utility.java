/*
 * Windows helpers for a startup shortcut, localized day, date and time text, the program's folder
 * and a scaled background image. addStartUpShortcut has createShortcutCreator write a batch file
 * into the temp directory, then a timer runs it with cmd.exe. That batch writes a temporary
 * VBScript, which creates a .lnk in the startup folder pointing at ac.jar with the -m argument.
 * shortcutExists and deleteStartupShortcut check that same .lnk in the startup folder, which is
 * looked up once and cached. Static fields share the caches, the time locale and the background
 * with the rest of the program.
 */
package utility.windows;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

import ui.AlarmDialog;
import ui.MainWindow;

public class Utility
{

    public static final String appName = "Neat Alarm Clock";
    private static String startupFolder;
    public static java.util.Locale timeLocale;

    /**
     * Removes the batch file written by createShortcutCreator from the temp directory; success or
     * failure is only printed, and any exception is ignored.
     */
    public static void deleteShortcutCreator()
    {
        try
        {
            File file = new File(System.getProperty("java.io.tmpdir") + "ShortcutCreator.bat");

            if (file.delete())
            {
                System.out.println(file.getName() + " is deleted!");
            }
            else
            {
                System.out.println("Delete operation is failed.");
            }

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Asks VBSUtils for the startup folder only on the first call and returns the cached string
     * after that.
     */
    private static String getStartupFolder()
    {
        if (Utility.startupFolder != null)
        {
            return Utility.startupFolder;
        }
        Utility.startupFolder = VBSUtils.getSpecialFolder(VBSUtils.SF_STARTUP);
        return Utility.startupFolder;
    }

    /**
     * Returns false if the shortcut was not there or could not be removed.
     */
    public static boolean deleteStartupShortcut()
    {
        File file = new File(getStartupFolder() + "\\" + appName + ".lnk");
        return file.delete();
    }

    /**
     * If writing the batch file fails, the error is logged and the timer still tries to run it.
     */
    public static void addStartUpShortcut()
    {
        try
        {
            createShortcutCreator();
        }
        catch (FileNotFoundException ex)
        {
            Logger.getLogger(Utility.class.getName()).log(Level.SEVERE, null, ex);
        }
        Timer theTimer = new Timer();

        // The batch file is run one second later on a separate Timer thread, so this method
        // returns before the shortcut exists. The timer ends its thread once the task has run.
        theTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {

                try
                {
                    // Runs the batch file by name through cmd.exe, relying on the working
                    // directory set next being the temp folder.
                    ProcessBuilder pb = new ProcessBuilder(
                        "cmd.exe", "/c", "ShortcutCreator.bat");
                    pb.directory(new File(System.getProperty("java.io.tmpdir")));
                    pb.start();
                }
                catch (IOException ioe)
                {
                    System.err.println(ioe);
                }
                theTimer.cancel();
            }
        }, 1000);
    }

    /**
     * Builds the batch text from the jar location and the application name, writes it, and returns
     * its path even when the write failed and was only logged.
     */
    public static String createShortcutCreator() throws FileNotFoundException
    {
        // findRootFolder gives a URI path such as /C:/apps/clock/; dropping the first character
        // and turning slashes into backslashes yields C:\apps\clock\ac.jar.
        String jarPath = findRootFolder().substring(1, findRootFolder().length()).replace("/", "\\") + "ac.jar";
        // The batch reads the startup folder from the registry, writes a VBScript under a random
        // name in %TEMP% that creates the shortcut, runs it with cscript and deletes it; doubled
        // %% is how for-loop variables are written inside a batch file.
        String[] bat =
        {
            "@echo off",
            "for /f \"tokens=2*\" %%i in ('reg query \"hkcu\\software\\microsoft\\windows\\currentversion\\explorer\\shell folders\" /v ;Startup ^|find /i \"startup\"') do @set \"startfolder=%%j\"",
            "set SCRIPT=\"%TEMP%\\%RANDOM%-%RANDOM%-%RANDOM%-%RANDOM%.vbs\"",
            "",
            "echo Set oWS = WScript.CreateObject(\"WScript.Shell\") >> %SCRIPT%",
            "echo sLinkFile = \"%startfolder%\\" + appName + ".lnk\" >> %SCRIPT%",
            "echo Set oLink = oWS.CreateShortcut(sLinkFile) >> %SCRIPT%",
            "echo oLink.TargetPath = \"" + jarPath + "\" >> %SCRIPT%",
            "echo oLink.Arguments = \"" + "-m" + "\" >> %SCRIPT%",
            "echo oLink.Save >> %SCRIPT%",
            "",
            "cscript /nologo %SCRIPT%",
            "del %SCRIPT%",};
        try (PrintWriter out = new PrintWriter(System.getProperty("java.io.tmpdir") + "ShortcutCreator.bat"))
        {
            for (String s : bat)
            {
                out.println(s);
            }
        }
        catch (FileNotFoundException ex)
        {
            Logger.getLogger(Utility.class.getName()).log(Level.SEVERE, null, ex);
        }
        return System.getProperty("java.io.tmpdir") + "ShortcutCreator.bat";
    }

    public static final Random r = new Random();
    private static String rootFolder;
    private static Map<String, Integer> shortDayNames;
    private static Map<String, Integer> longDayNames;
    public static ImageIcon bImage;

    /**
     * Reverse lookup: scans the map for the name whose value equals day, a Calendar.DAY_OF_WEEK
     * constant such as Calendar.MONDAY (2), and returns null for any other number.
     */
    public static String getLocalizedDayShort(int day)
    {
        if (shortDayNames == null)
        {
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            shortDayNames = c.getDisplayNames(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SHORT, java.util.Locale.getDefault());
        }
        for (String name : shortDayNames.keySet())
        {
            if (shortDayNames.get(name) == day)
            {
                return name;
            }
        }
        return null;
    }

    /**
     * Same lookup as getLocalizedDayShort(int) with full names, cached separately in longDayNames.
     */
    public static String getLocalizedDay(int day)
    {
        if (longDayNames == null)
        {
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            longDayNames = c.getDisplayNames(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.LONG, java.util.Locale.getDefault());
        }
        for (String name : longDayNames.keySet())
        {
            if (longDayNames.get(name) == day)
            {
                return name;
            }
        }
        return null;
    }

    public static String getLocalizedDayShort(Date d)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, java.util.Locale.getDefault());
    }

    public static String getLocalizedDay(Date d)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.getDefault());
    }

    public static String getLocalizedDate(Date d, int length)
    {
        return SimpleDateFormat.getDateInstance(length).format(d);
    }

    public static String getLocalizedTime(Date d, int length)
    {
        return SimpleDateFormat.getTimeInstance(length, timeLocale).format(d);
    }

    public static boolean shortcutExists()
    {
        File file = new File(getStartupFolder() + "\\" + appName + ".lnk");
        return file.exists();
    }

    /**
     * Returns the folder holding the code of AlarmDialog, ending in a slash, taken from its code
     * source URI path; on a URI error it logs and returns null.
     */
    public static String findRootFolder()
    {
        if (rootFolder != null)
        {
            return rootFolder;
        }
        String path = null;
        try
        {
            path = AlarmDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
            // Keeps only the text before the first path separator character; scanning from the
            // end, each match shortens the path further.
            if (path.toLowerCase().contains(".jar"))
            {
                for (int i = path.length() - 1; 0 <= i; i--)
                {
                    if (path.charAt(i) == File.pathSeparatorChar)
                    {
                        path = path.substring(0, i);
                    }
                }
            }
            // For a jar, strips everything after the last '/': /C:/apps/clock/ac.jar becomes
            // /C:/apps/clock/, and setting i to -1 stops the loop after that first cut.
            if (path.contains(".jar"))
            {
                for (int i = path.length() - 1; 0 <= i; i--)
                {
                    if (path.charAt(i) == '/')
                    {
                        path = path.substring(0, i + 1);
                        i = -1;
                    }
                }
            }
            // The slash is added only when missing, so callers can append file names directly.
            if (path.charAt(path.length() - 1) != '/')
            {
                path += "/";
            }
        }
        catch (URISyntaxException ex)
        {
            Logger.getLogger(AlarmDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        return path;
    }

    public static ImageIcon getBackground()
    {
        return bImage;
    }

    /**
     * Shrinks the image to fit the largest window area only when it is both taller and wider than
     * that area, keeping its aspect ratio; otherwise the size is kept.
     */
    public static void setBackground(ImageIcon image)
    {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle bounds = env.getMaximumWindowBounds();

        int imageHeight = image.getImage().getHeight(null);
        int imageWidth = image.getImage().getWidth(null);
        int finalHeight;
        int finalWidth;
        int envHeight = bounds.height;
        int envWidth = bounds.width;
        if (imageHeight > envHeight && imageWidth > envWidth)
        {
            double relativeImageHeight = (double) imageHeight / envHeight;
            double relativeImageWidth = (double) imageWidth / envWidth;
            double scale;
            // The side that overflows more sets the scale: a 3840x1600 image on a 1920x1040 area
            // has ratios 2.0 and about 1.54, so scale is 0.5 and the result is 1920x800.
            if (relativeImageWidth > relativeImageHeight)
            {
                scale = (double) envWidth / imageWidth;
            }
            else
            {
                scale = (double) envHeight / imageHeight;
            }
            finalHeight = (int) (scale * imageHeight);
            finalWidth = (int) (scale * imageWidth);
        }
        else
        {
            finalHeight = imageHeight;
            finalWidth = imageWidth;
        }

        Utility.bImage = new ImageIcon(image.getImage().getScaledInstance(finalWidth, finalHeight, Image.SCALE_SMOOTH));
        // Stores image.toString() under the background key in the user preferences node for
        // MainWindow's package.
        Preferences.userNodeForPackage(MainWindow.class).put("background", image.toString());
    }
}
