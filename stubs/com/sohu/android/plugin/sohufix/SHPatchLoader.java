// Stand-in for Sohu's STeamer hot-fix module (com.sohu.android.plugin.sohufix), which no package
// registry serves. It stores the patch file; the stand-in never loads patch code.
package com.sohu.android.plugin.sohufix;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SHPatchLoader {

    private final Context context;

    private SHPatchLoader(Context context) {
        this.context = context;
    }

    public static SHPatchLoader newInstance(Context context) {
        return new SHPatchLoader(context);
    }

    public void install(InputStream in) throws Exception {
        File dir = new File(context.getFilesDir(), "sohufix");
        dir.mkdirs();
        File patch = new File(dir, context.getPackageName() + ".fix.patch");
        OutputStream out = new FileOutputStream(patch);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
