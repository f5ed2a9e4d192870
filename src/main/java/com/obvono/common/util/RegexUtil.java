package com.obvono.common.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    private RegexUtil() {
    }

    /**
     * The first whole match of regex in text, or null.
     */
    public static String regexSelect(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * Every whole match of regex in text, in order.
     */
    public static List<String> regexSelectList(String text, String regex) {
        List<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            matches.add(matcher.group());
        }
        return matches;
    }

    /**
     * The distinct whole matches of regex in text, in the order first found.
     */
    public static Set<String> regexSelectSet(String text, String regex) {
        return new LinkedHashSet<>(regexSelectList(text, regex));
    }
}
