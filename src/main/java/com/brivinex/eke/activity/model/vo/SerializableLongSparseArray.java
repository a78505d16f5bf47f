package com.brivinex.eke.activity.model.vo;

import android.util.LongSparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A LongSparseArray that can travel in an Intent or Bundle: its keys and values are written out
 * one by one, so the values must be Serializable themselves.
 */
public class SerializableLongSparseArray<E> extends LongSparseArray<E> implements Serializable {

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        int size = size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeLong(keyAt(i));
            out.writeObject(valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            put(in.readLong(), (E) in.readObject());
        }
    }
}
