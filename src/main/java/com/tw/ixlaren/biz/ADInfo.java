package com.tw.ixlaren.biz;

import com.tw.ixlaren.data.TWDataInfo;

/**
 * One banner of the home screen's carousel, with the fields the server gives it.
 */
public class ADInfo extends TWDataInfo {

    private static final long serialVersionUID = 1L;
}
