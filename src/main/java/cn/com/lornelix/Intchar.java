package cn.com.lornelix;

/**
 * this struct contain the crypto input's data and units
 */
public class Intchar {

    String data;// the data that to be inputed

    int size;//the unit of data

    public Intchar(String data, int size) {
        this.data = data;
        // Sizes outside 8 to 128 fall back to 24; for example, 4 becomes 24.
        if (size < 8 || size > 128) {
            size = 24;
        }
        this.size = size;
    }
}
