package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A folder of the phone's pictures, as the album picker lists it.
 */
public class ImageBucket {
    public String bucketName;
    public int status;
    public List<ImageItem> imageList;
    public int count;
}
