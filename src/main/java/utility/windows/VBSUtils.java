package utility.windows;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Asks Windows Script Host for the folders it knows by name.
 */
public class VBSUtils
{

    /**
     * The name passed to WshShell.SpecialFolders to ask for the Startup folder.
     */
    public static final String SF_STARTUP = "Startup";

    /**
     * The folder WScript.Shell reports for this special folder, or null where cscript cannot run.
     */
    public static String getSpecialFolder(String folder)
    {
        try
        {
            File file = File.createTempFile("specialfolder", ".vbs");
            // The script is removed when the JVM exits, not when this call returns.
            file.deleteOnExit();
            try (PrintWriter out = new PrintWriter(file))
            {
                out.println("Set WshShell = WScript.CreateObject(\"WScript.Shell\")");
                out.println("WScript.Echo WshShell.SpecialFolders(\"" + folder + "\")");
            }
            // //NoLogo keeps the banner off standard output, so the first line read is the folder.
            Process p = new ProcessBuilder("cscript", "//NoLogo", file.getPath()).start();
            try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream())))
            {
                // Only the first output line is read; no output at all gives null.
                String result = input.readLine();
                return result == null ? null : result.trim();
            }
        }
        catch (IOException ex)
        {
            // Any I/O failure, including cscript not starting, gives null rather than an
            // exception.
            return null;
        }
    }
}
