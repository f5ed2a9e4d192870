/*
 * Tells the log writer to skip output lines that contain, case-insensitively, any keyword in a
 * fixed list; init fills that list with a single entry.
 */
package com.obvono.dipper.spi.plugin.executor.output.filter;

import java.util.ArrayList;
import java.util.List;

public class SparkOutputFilter implements OutputFilter {

    private List<String> filterKeyWordList = new ArrayList<>();

    public SparkOutputFilter() {
        init();
    }

    private void init() {
        filterKeyWordList.add("NativeCodeLoader".toUpperCase());
    }

    @Override
    public boolean filter(String content) {
        // Keywords are stored upper-cased, so upper-casing the trimmed line makes the match ignore
        // case.
        content = content.trim().toUpperCase();
        for (String filterKeyWord : filterKeyWordList) {
            //如果包含关键字，则过滤，不显示内容
            if (content.contains(filterKeyWord)) {
                return true;
            }
        }
        return false;
    }
}
