package com.talvelor.utils;

import java.io.Serializable;

/** A lock-screen background choice, as kept in Paper "background_new". */
public class ItemMenuMain implements Serializable {
}
