/*
 * Remote endpoint addresses, with the background endpoint built from the base address.
 */
package com.fennotro.backgroundGallery.utils;

public class Constants {
    public static String baseUrl = "http://androidapi.backgrounds.example/Poster/";
    public static String backgroundUrl = baseUrl + "background.php";
}
