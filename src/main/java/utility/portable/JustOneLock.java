package utility.portable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import ui.MainWindow;

/**
 * Lets one running copy of the program hold a lock of a given name. The lock is an operating
 * system lock on a file in the user data directory, so it goes away with the process however it
 * ends.
 */
public class JustOneLock
{

    /**
     * Static, so every instance in a process shares one channel and one lock, whatever its name.
     */
    private static FileChannel channel;
    private static FileLock lock;
    private final File file;

    public JustOneLock(String name)
    {
        file = new File(MainWindow.getUserDataDirectory() + "." + name + ".lock");
    }

    /**
     * True while another running copy holds this lock; otherwise this copy takes it.
     */
    public boolean isAppActive()
    {
        // This process already holds the lock, so no other copy can.
        if (lock != null)
        {
            return false;
        }
        try
        {
            // Opening with "rw" creates the file if it is missing.
            channel = new RandomAccessFile(file, "rw").getChannel();
            lock = channel.tryLock();
        }
        catch (IOException | OverlappingFileLockException ex)
        {
            // OverlappingFileLockException means this process already holds an overlapping lock.
            // tryLock() also returns null when another process holds the lock, so both cases end
            // here.
            lock = null;
        }
        if (lock == null)
        {
            // Closing the channel keeps a failed attempt from leaving the file open.
            closeChannel();
            return true;
        }
        return false;
    }

    /**
     * Gives the lock up and removes its file, so a new copy can take it.
     */
    public void deleteFile()
    {
        try
        {
            if (lock != null)
            {
                lock.release();
            }
        }
        catch (IOException ex)
        {
        }
        // The lock is released and the channel closed before the delete, because an open file may
        // not be deletable.
        lock = null;
        closeChannel();
        file.delete();
    }

    private static void closeChannel()
    {
        try
        {
            if (channel != null)
            {
                channel.close();
            }
        }
        catch (IOException ex)
        {
        }
        channel = null;
    }
}
