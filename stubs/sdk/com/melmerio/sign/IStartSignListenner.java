package com.melmerio.sign;

/**
 * Stand-in for the melmerio signature-pad listener (stubs/): handed to the sign service with a
 * signing request; the stand-in pad is never signed, so it calls nothing on it.
 */
public interface IStartSignListenner {
}
