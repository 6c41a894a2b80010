package com.dralavia.cool.men.jacket.star.photo.editor.model;

/**
 * An immutable description of one promoted app. Only the name, package name and image are
 * exposed.
 */
public class StyleInfo {
    String id;
    String name;
    String image;
    String live;
    String packageName;
    String link;
    /**
     * The parameters are not in field order: packageName comes third and image fifth.
     */
    public StyleInfo(String id, String name, String packageName, String link, String image, String live) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.link = link;
        this.image = image;
        this.live = live;
    }
    public String getName() {
        return name;
    }
    public String getPackageName() {
        return packageName;
    }
    public String getImage() {
        return image;
    }
}
