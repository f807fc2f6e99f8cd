/*
 * Holds endpoint URLs for a templates server as public static strings, each built by appending a
 * script name to baseUrl during class initialization.
 */
package com.fennotro.stickergallery.utils;

public class ApiUrls {

    public static String baseUrl          = "http://templates-server.example/Poster/" ;
    public static String svgPreviewUrl    = baseUrl + "getSvgPreview.php" ;

    public static String stickersUrl     = baseUrl + "stickers.php" ;
    public static String templatesUrl ;

    static {
        String thumbnailsUrl = baseUrl + "getThumbnailsByCategoryName.php" ;
        templatesUrl = baseUrl + "templates.php" ;
    }

}
