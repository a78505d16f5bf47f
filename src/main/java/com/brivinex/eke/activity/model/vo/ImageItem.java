package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * A picture in the album picker, with its selection state and compressed copy.
 */
public class ImageItem implements Serializable {
    public int status;
    public String id;
    public String url;
    public String thumbnailPath;
    public String compressPath;
}
