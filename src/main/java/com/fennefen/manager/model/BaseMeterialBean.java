package com.fennefen.manager.model;

import java.util.List;

/**
 * A work order's material detail reply: the BaseDataBean envelope around its materials.
 */
public class BaseMeterialBean extends BaseDataBean<List<MaterialInfoBean>> {
}
