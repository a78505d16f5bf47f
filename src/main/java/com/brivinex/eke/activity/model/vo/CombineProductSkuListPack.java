package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 商品sku对应的组合信息以及库存信息打包类
 */
public class CombineProductSkuListPack implements Serializable {
}
