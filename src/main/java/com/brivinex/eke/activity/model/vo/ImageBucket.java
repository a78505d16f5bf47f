package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class ImageBucket {
    public String bucketName;
    public int status;
    public List<ImageItem> imageList;
    public int count;
}
