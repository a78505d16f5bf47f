package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public int status;
    public String id;
    public String url;
    public String thumbnailPath;
    public String compressPath;
}
