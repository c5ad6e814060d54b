package com.baidu.platformsdk.imageloader;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files in one directory, one per key, bounded by total bytes and by file count: when either is
 * exceeded the least recently used entries are deleted. A journal ("journal", read with
 * LineReader) keeps the entries and their order across restarts:
 * "CLEAN key size", "DIRTY key" (being written), "REMOVE key", "READ key".
 */
public final class DiskLruCache
{
    private static final String JOURNAL = "journal";

    private final File directory;
    private final long maxSize;
    private final int maxFileCount;
    /**
     * Access order (true): iteration runs from least to most recently used, which trim relies on,
     * and get() counts as a use.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);
    /**
     * Open edits by key; a key listed here gets no second editor.
     */
    private final Map<String, Editor> editing = new LinkedHashMap<String, Editor>();
    /**
     * Sum of the entries' byte sizes, as read from the journal or measured at commit.
     */
    private long size;
    private Writer journal;

    private DiskLruCache(final File directory, final long maxSize, final int maxFileCount)
    {
        this.directory = directory;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
    }

    public static DiskLruCache open(final File directory, final long maxSize, final int maxFileCount) throws IOException
    {
        if (maxSize <= 0 || maxFileCount <= 0)
        {
            throw new IllegalArgumentException("maxSize and maxFileCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs())
        {
            throw new IOException("cannot create " + directory);
        }
        final DiskLruCache cache = new DiskLruCache(directory, maxSize, maxFileCount);
        // Read the old state, compact the journal, then trim in case the limits are smaller than
        // what is stored.
        cache.readJournal();
        cache.rewriteJournal();
        cache.trim();
        return cache;
    }

    private void readJournal() throws IOException
    {
        final File file = new File(this.directory, JOURNAL);
        if (!file.exists())
        {
            return;
        }
        final LineReader reader = new LineReader(new FileInputStream(file), Charsets.SUPPORTED);
        try
        {
            while (true)
            {
                // The loop only ends through the exceptions caught below.
                final String[] parts = reader.readLine().split(" ");
                // Lines without a key are skipped.
                if (parts.length < 2)
                {
                    continue;
                }
                final String key = parts[1];
                // A CLEAN with the wrong field count is skipped like an unknown word. DIRTY
                // changes nothing, so an edit left open keeps the previous CLEAN state.
                if ("CLEAN".equals(parts[0]) && parts.length == 3)
                {
                    final Long old = this.entries.put(key, Long.parseLong(parts[2]));
                    // A repeated key adjusts size by the difference: old 100, new 150 adds 50.
                    this.size += Long.parseLong(parts[2]) - (old == null ? 0 : old);
                }
                else if ("REMOVE".equals(parts[0]))
                {
                    final Long old = this.entries.remove(key);
                    this.size -= old == null ? 0 : old;
                }
                else if ("READ".equals(parts[0]))
                {
                    // Only moves the key to the most recent end; a missing key changes nothing.
                    this.entries.get(key);
                }
            }
        }
        catch (EOFException end)
        {
            // whole journal read
        }
        catch (NumberFormatException e)
        {
            // a torn last line: what was read before it stands
        }
        finally
        {
            IoUtils.closeSilently(reader);
        }
        // an entry whose file is gone is dropped
        for (final Iterator<Map.Entry<String, Long>> it = this.entries.entrySet().iterator(); it.hasNext(); )
        {
            final Map.Entry<String, Long> entry = it.next();
            if (!new File(this.directory, entry.getKey()).isFile())
            {
                this.size -= entry.getValue();
                it.remove();
            }
        }
    }

    /** Writes a compact journal of the current entries, oldest first. */
    private void rewriteJournal() throws IOException
    {
        // Any open append writer is closed before the journal file is replaced.
        IoUtils.closeSilently(this.journal);
        final File tmp = new File(this.directory, JOURNAL + ".tmp");
        final Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), Charsets.SUPPORTED));
        try
        {
            for (final Map.Entry<String, Long> entry : this.entries.entrySet())
            {
                // Only CLEAN lines, in access order, so reading them back restores the LRU order.
                writer.write("CLEAN " + entry.getKey() + " " + entry.getValue() + "\n");
            }
        }
        finally
        {
            writer.close();
        }
        // Written to a temp file and renamed, so a failure while writing leaves the old journal in
        // place.
        if (!tmp.renameTo(new File(this.directory, JOURNAL)))
        {
            throw new IOException("cannot write the journal in " + this.directory);
        }
        // Reopened in append mode for the log lines that follow.
        this.journal = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(this.directory, JOURNAL), true), Charsets.SUPPORTED));
    }

    private void log(final String line) throws IOException
    {
        this.journal.write(line + "\n");
        // Flushed after every line, so the file is current after each operation.
        this.journal.flush();
    }

    /** The entry's files, or null when the key is not (or not yet completely) stored. */
    public synchronized Snapshot get(final String key) throws IOException
    {
        // get, not containsKey: a read makes the entry the most recently used
        if (this.entries.get(key) == null)
        {
            return null;
        }
        final File file = new File(this.directory, key);
        // The entry is known but its file is gone: null is returned, and the entry stays.
        if (!file.isFile())
        {
            return null;
        }
        this.log("READ " + key);
        return new Snapshot(new File[]{file});
    }

    /** An editor for the key, or null while another edit of it is open. */
    public synchronized Editor edit(final String key) throws IOException
    {
        if (this.editing.containsKey(key))
        {
            return null;
        }
        final Editor editor = new Editor(key);
        this.editing.put(key, editor);
        // DIRTY opens the edit; complete() closes it with a CLEAN or REMOVE line.
        this.log("DIRTY " + key);
        return editor;
    }

    private synchronized void complete(final Editor editor, final boolean success) throws IOException
    {
        this.editing.remove(editor.key);
        final File tmp = editor.tmpFile();
        // Aborted, or nothing written: an existing value is kept and logged CLEAN again; otherwise
        // the key is logged REMOVE.
        if (!success || !tmp.isFile())
        {
            tmp.delete();
            this.log(this.entries.containsKey(editor.key) ? "CLEAN " + editor.key + " " + this.entries.get(editor.key) : "REMOVE " + editor.key);
            return;
        }
        final File file = new File(this.directory, editor.key);
        // The old size is taken out before the file is replaced.
        final Long old = this.entries.remove(editor.key);
        this.size -= old == null ? 0 : old;
        file.delete();
        // If the rename fails, the entry is already gone from memory, so REMOVE keeps the journal
        // in line with it.
        if (!tmp.renameTo(file))
        {
            this.log("REMOVE " + editor.key);
            throw new IOException("cannot store " + file);
        }
        final long length = file.length();
        this.entries.put(editor.key, length);
        this.size += length;
        this.log("CLEAN " + editor.key + " " + length);
        // A new or larger file can push the cache over a limit. E.g. maxFileCount 2 holding a and
        // b (a least recent): committing c deletes a.
        this.trim();
    }

    /** Deletes the least recently used entries while the cache is over its size or file count. */
    private void trim() throws IOException
    {
        while (this.size > this.maxSize || this.entries.size() > this.maxFileCount)
        {
            // The first entry in access order is the least recently used.
            final Map.Entry<String, Long> eldest = this.entries.entrySet().iterator().next();
            this.entries.remove(eldest.getKey());
            this.size -= eldest.getValue();
            new File(this.directory, eldest.getKey()).delete();
            this.log("REMOVE " + eldest.getKey());
        }
    }

    public static final class Snapshot
    {
        public final File[] files;

        Snapshot(final File[] files)
        {
            this.files = files;
        }

        /** Nothing stays open: the snapshot only names the files. */
        public void close()
        {
        }
    }

    public final class Editor
    {
        final String key;
        private boolean done;

        Editor(final String key)
        {
            this.key = key;
        }

        File tmpFile()
        {
            // The new value is written here and only renamed to the key's file on commit.
            return new File(DiskLruCache.this.directory, this.key + ".tmp");
        }

        public OutputStream newOutputStream() throws FileNotFoundException
        {
            // Each call starts the temp file over, with no append.
            return new FileOutputStream(this.tmpFile());
        }

        public void commit() throws IOException
        {
            // Only the first of commit or abort takes effect; later calls do nothing.
            if (!this.done)
            {
                this.done = true;
                DiskLruCache.this.complete(this, true);
            }
        }

        public void abort() throws IOException
        {
            if (!this.done)
            {
                this.done = true;
                DiskLruCache.this.complete(this, false);
            }
        }
    }
}
