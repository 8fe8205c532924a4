/*
 * Builds lists of bundled asset URLs, each the asset base plus a relative image path; appName also
 * names the database node that OnlineFragment reads.
 */
package com.prisanex.rose;

import java.util.ArrayList;

public class AssetPaths {

    private static String assetBase = "file:///android_asset/";
    public static String appName = "RoseWallpaper";

    public static ArrayList<String> getImagePaths(){
        ArrayList<String> l = new ArrayList<>();
        for(int i =1; i<=100; i++){
            String url = "images/r"+i+".jpg";
            l.add(assetBase+url);
        }
        return l;
    }

    public static ArrayList<String> getWallpaperPaths(){
        ArrayList<String> l = new ArrayList<>();
        // Yields 53 paths, r113 through r165 inclusive.
        for(int i =113; i<=165; i++){
            String url = "wallpaper/r"+i+".jpg";
            l.add(assetBase+url);
        }
        return l;
    }
}
