package com.lanrilor.chat.ui.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;

import com.lanrilor.chat.ui.activity.FileChooserActivity;
import com.lanrilor.chat.ui.adapters.FileListAdapter;
import com.lanrilor.chat.util.MediaFileUtils;
import com.lanrilor.host.HostRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The file chooser's lists: folders holding visible files (and the app's media folder), then a folder's images. */
@RunWith(HostRunner.class)
public class FileLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File base = new File(FileChooserActivity.EXTERNAL_BASE_PATH);

    @Test
    public void storageListsFoldersWithVisibleFilesAndItsOwnImages() throws Exception {
        for (String path : new String[]{"Camera/b.jpg", "Camera/A.png", "Camera/c.JPG", "Camera/notes.txt",
                "Camera/.hidden.jpg", "Docs/report.pdf", ".thumbnails/x.jpg", "Empty/.nomedia", "Pictures/Trip/d.jpg",
                "top.jpg", "top.txt"}) {
            new File(base, path).getParentFile().mkdirs();
            new File(base, path).createNewFile();
        }
        List<File> top = load(base);
        assertEquals(new File(base, "top.jpg"), top.get(top.size() - 1));
        assertEquals(new HashSet<>(Arrays.asList(new File(base, "Camera"), new File(base, "Docs"),
                new File(base, "Pictures/Trip"), MediaFileUtils.mediaDirectory)), new HashSet<>(top.subList(0, top.size() - 1)));
    }

    @Test
    public void folderListsItsVisibleImagesByNameDescending() throws Exception {
        File camera = new File(base, "Camera");
        for (String name : new String[]{"b.jpg", "A.png", "c.JPG", "notes.txt", ".hidden.jpg"}) {
            camera.mkdirs();
            new File(camera, name).createNewFile();
        }
        new File(camera, "sub.jpg").mkdirs();
        assertEquals(Arrays.asList("c.JPG", "b.jpg", "A.png"),
                load(camera).stream().map(File::getName).collect(Collectors.toList()));
    }

    private List<File> load(File dir) {
        return new FileLoader(context, new Handler(), dir.getPath(), new FileListAdapter(context)).loadInBackground();
    }
}
