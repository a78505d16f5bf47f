package com.fennefen.manager.model;

import java.io.Serializable;

public class User implements Serializable {
}
