/*
 * Holds the API base URL, and THUMBNAILS_URL is built from it once, when the class loads.
 */
package com.quanerix.postermaker.utility;

public class PosterApiUrls {
    public static String BASE_URL = "http://api.posterapp.example/Poster/";
    public static String THUMBNAILS_URL = BASE_URL + "thumbnails.php";

}
