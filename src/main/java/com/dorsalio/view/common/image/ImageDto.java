/*
 * Serializable pairing of an image's blob key and URL. Static helpers turn Images into a list of
 * these, and turn a list of these into blob keys, either as an array or as a comma-joined string.
 */
package com.dorsalio.view.common.image;

import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.util.string.StringUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ImageDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String blobKey;
    private String url;

    public ImageDto(String blobKey, String url) {
        this.blobKey = blobKey;
        this.url = url;
    }

    public String getBlobKey() {
        return blobKey;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Keys keep list order; for keys a and b, the join with ',' gives a,b.
     */
    public static String toCommaSeparatedBlobKeys(List<ImageDto> images) {
        List<String> imageBlobKeys = new LinkedList<String>();
        for (ImageDto image : images)
            imageBlobKeys.add(image.getBlobKey());
        return StringUtils.join(imageBlobKeys, ',');
    }

    public static String[] toBlobKeys(List<ImageDto> images) {
        List<String> imageBlobKeys = new LinkedList<String>();
        for (ImageDto image : images)
            imageBlobKeys.add(image.getBlobKey());
        return imageBlobKeys.toArray(new String[imageBlobKeys.size()]);
    }

    /**
     * Each Image's key becomes the blob key, and the iteration order of images is kept.
     */
    public static List<ImageDto> fromVo(Images images) {
        List<ImageDto> imageDtos = new LinkedList<ImageDto>();
        for (Image image : images) {
            imageDtos.add(new ImageDto(image.getKey(), image.getUrl()));
        }
        return imageDtos;
    }

}
