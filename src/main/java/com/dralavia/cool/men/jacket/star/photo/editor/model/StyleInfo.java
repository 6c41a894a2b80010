package com.dralavia.cool.men.jacket.star.photo.editor.model;

/**
 * An immutable description of one style asset. Only the asset path, sample text and preview path
 * are exposed.
 */
public class StyleInfo {
    String id;
    String assetPath;
    String previewPath;
    String description;
    String sampleText;
    String category;
    /**
     * The parameters are not in field order: sampleText comes third and previewPath fifth.
     */
    public StyleInfo(String id, String path, String sampleText, String category, String previewPath, String description) {
        this.id = id;
        this.assetPath = path;
        this.sampleText = sampleText;
        this.category = category;
        this.previewPath = previewPath;
        this.description = description;
    }
    public String getAssetPath() {
        return assetPath;
    }
    public String getSampleText() {
        return sampleText;
    }
    public String getPreviewPath() {
        return previewPath;
    }
}
