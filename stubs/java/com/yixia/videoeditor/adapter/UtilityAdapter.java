package com.yixia.videoeditor.adapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the native ffmpeg transcoder (not served): it reads the command's input ("-i")
 * and output (last word) and writes the input to the output unchanged. Returns 0 when the output
 * was written, as the transcoder reports success, else 1.
 */
public class UtilityAdapter {

    public static int FFmpegRun(String tag, String cmd) {
        String[] words = cmd.trim().split("\\s+");
        String input = null;
        for (int i = 0; i < words.length - 1; i++) {
            if (words[i].equals("-i")) {
                input = words[i + 1];
            }
        }
        if (input == null || words.length < 2) {
            return 1;
        }
        try {
            Files.copy(new File(input).toPath(), new File(words[words.length - 1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
