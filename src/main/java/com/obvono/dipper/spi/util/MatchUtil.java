/*
 * Checks whether a path fully matches an Ant-style pattern using Spring's AntPathMatcher.
 */
package com.obvono.dipper.spi.util;

import org.springframework.util.AntPathMatcher;

public class MatchUtil {

    public static boolean antMatch(String pattern, String path){

        // Built fresh each call with the default "/" path separator.
        AntPathMatcher matcher = new AntPathMatcher();
        return matcher.match(pattern, path);

    }

}
