package com.fennefen.manager.model;

import java.io.Serializable;

public class QualItemBean implements Serializable {
}
