/*
 * Sets the system volume by starting VolumeChanger.exe from the WindowsTools folder with the level
 * as its argument, only on Windows 7 or 8; start failures are ignored.
 */
package utility.windows;

import java.io.IOException;

import utility.portable.EnvironmentDetector;

public class VolumeChanger
{

    public static final String exeName = "VolumeChanger.exe";
    
    public static void setVolume(int volume)
    {
        if (EnvironmentDetector.isWindows7() || EnvironmentDetector.isWindows8())
        {
            try
            {
                new ProcessBuilder(Utility.findRootFolder() + "WindowsTools/" + exeName, volume + "").start();
            }
            catch (IOException ex)
            {
            }
        }
    }
}
