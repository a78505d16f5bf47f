package com.ixreno.pos.sdk.blereader;

import android.util.Log;
import com.ixreno.pos.sdk.utils.PosUtils;

public class BLEReader {
    private int device_model;
    private boolean config_auto_connect;
    private Event eventgroup_readable;
    private Event eventgroup_writable;
    private int g_protocol_mode;

    // Send APDU in 20-byte slices, then wait for the response
    synchronized private int Raw_transmitApdu(byte[] capdu_in, byte[] rapdu, int timeout_ms, int protocol_mode, byte nad_char, int crc_mode) {
        // Synchronized, so the slices and the reply of one command never interleave with another
        // call on this reader.
        int ret;
        int len;
        int copy;

        if (capdu_in == null) {
            Log.e("BLEReader", "Raw_transmitApdu(): null");
            return -1;
        }
        // Only modes 1, 2, 3 and 5 are accepted; each one decides the first-slice prefix below.
        if (protocol_mode == 2 || protocol_mode == 1 || protocol_mode == 3 || protocol_mode == 5) {
        } else {
            Log.e("BLEReader", "Raw_transmitApdu(): invalid protocol_mode="
                    + protocol_mode);
            return -1;
        }

        // Stored in the field, and the slicing loop reads the field rather than the parameter.
        g_protocol_mode = protocol_mode;

        Log.i("BLEReader", "Raw_transmitApdu(): to=" + timeout_ms + "\n   T--> "
                + PosUtils.bcdToString(capdu_in));

        byte[] capdu = null;
        if (crc_mode == 1) {
            capdu = new byte[capdu_in.length + 1];
            System.arraycopy(capdu_in, 0, capdu, 0, capdu_in.length);
            capdu[capdu_in.length] = ByteUtil.doXOR(capdu_in);
        } else {
            capdu = capdu_in;
        }

        int[] return_event = new int[1];
        int cur_offset = 0;
        int snd_slice = 0;
        byte[] snd_buffer = new byte[20];

        // The buffer is reset and the event cleared before the first write, so bytes or a readable
        // event left from an earlier exchange cannot be taken as the reply to this command.
        UartRecvBuffer_Reset();

        eventgroup_readable.Clear_Events();

        // If the command is empty and has no check byte, no slice is sent, but the method still
        // waits for a reply.
        while (cur_offset < capdu.length) {
            len = 0;
            // The first slice carries the length prefix required by the protocol mode
            if (cur_offset == 0) {
                if (g_protocol_mode == 5) {  // no prefix in this mode
                    len = 0;
                }
                else if (g_protocol_mode == 1) {
                    // Mode 1 prefixes the command with a two-byte total length and no NAD.
                    ByteUtil.makeShort(capdu.length, snd_buffer, 0, snd_buffer.length);
                    len += 2;
                }
                else if (g_protocol_mode == 2 || g_protocol_mode == 3) {
                    if (device_model == 3) {
                        snd_buffer[0] = nad_char;
                        if (crc_mode == 1) {
                            // The length field leaves out the appended check byte. For example, a
                            // 10-byte command is sent with length 10, followed by 11 bytes of
                            // body.
                            ByteUtil.makeShort(capdu.length - 1, snd_buffer, 1, snd_buffer.length);
                            // The trailing check byte is also XORed with the NAD and both length
                            // bytes, so it covers the three-byte header as well as the body. capdu
                            // is a copy in this mode, so the caller's array stays unchanged.
                            capdu[capdu.length - 1] ^= snd_buffer[0];
                            capdu[capdu.length - 1] ^= snd_buffer[1];
                            capdu[capdu.length - 1] ^= snd_buffer[2];
                        } else {
                            ByteUtil.makeShort(capdu.length, snd_buffer, 1, snd_buffer.length);
                        }
                        len += 3;
                    } else {
                        snd_buffer[0] = nad_char;
                        ByteUtil.makeShort(capdu.length, snd_buffer, 1, snd_buffer.length);
                        len += 3;
                    }
                }
            }

            // Only the first slice gives up room to the prefix. In mode 2 a 45-byte command goes
            // out as 3+17, then 20, then 8, three writes in all; mode 1 sends 2+18, 20, 7.
            if (capdu.length - cur_offset <= snd_buffer.length - len) {
                copy = capdu.length - cur_offset;
            } else {
                copy = snd_buffer.length - len;
            }
            System.arraycopy(capdu, cur_offset, snd_buffer, len, copy);
            cur_offset += copy;
            len += copy;
            Log.d("BLEReader", "      slice #" + snd_slice + ":  L(" + len + ")");
            snd_slice++;

            // Cleared before each send so the wait below only sees the completion of this slice.
            eventgroup_writable.Clear_Events();

            ret = sendData(snd_buffer, len);
            if (ret != 0) {
                Log.e("BLEReader", "   Raw_transmitApdu() failed, ret=" + ret);
                return ret;
            }

            // Each slice must be acknowledged within 100 ms, with bit 0 of the event set, before
            // the next one is sent. Any other result abandons the command with -43 or -44, and the
            // remaining slices are never written.
            ret = eventgroup_writable.Retrieve_Events(-1, return_event, 100);
            if (ret != 0) {
                Log.e("BLEReader", "   Raw_transmitApdu() write timeout, ret=-43");
                return -43;
            } else if ((return_event[0] & 1) != 1) {
                Log.e("BLEReader", "   Raw_transmitApdu() recv unknown event, return_event="
                        + return_event[0]);
                return -44;
            }
        }

        Log.d("BLEReader", "      wait readable");
        // timeout_ms bounds only the wait for the reply. On timeout, reConnect is called when auto
        // connect is on, and -40 is returned either way.
        ret = eventgroup_readable.Retrieve_Events(-1, return_event, timeout_ms);
        if (ret != 0) {
            Log.e("BLEReader", "   Raw_transmitApdu() recv timeout, ret=-40");
            if (config_auto_connect) {
                Log.d("BLEReader", "   will reConnect");
                reConnect();
            }
            return -40;
        } else if ((return_event[0] & 1) != 1) {
            Log.e("BLEReader", "   Raw_transmitApdu() recv unknown event, return_event="
                    + return_event[0]);
            return -41;
        }

        // When rapdu is null the method returns 0 once a reply arrives, so the caller cannot tell
        // this apart from an empty reply.
        if (rapdu == null) {
            return 0;
        }

        if (crc_mode == 1) {
            // In check mode the last received byte is left out of both the count and the copy.
            len = UartRecvBuffer_getReadableLen() - 1;
        } else {
            len = UartRecvBuffer_getReadableLen();
        }

        // If the reply is too large, nothing is copied into rapdu and -42 is returned. The log
        // shows the first len bytes of the receive buffer.
        if (len > rapdu.length) {
            Log.e("BLEReader", "   Raw_transmitApdu() recv buffer too small, buffer_len="
                    + rapdu.length + ", expect " + len);
            Log.e("BLEReader", "   UartRecvBuffer="
                    + PosUtils.bcdToString(UartRecvBuffer_getBuffer(), 0, len));
            return -42;
        }
        System.arraycopy(UartRecvBuffer_getBuffer(), 0, rapdu, 0, len);
        Log.i("BLEReader", "   C<-- " + PosUtils.bcdToString(rapdu, 0, len));

        // The result is one of the negative codes above, a nonzero sendData result, or the reply
        // length.
        return len;
    }

    private byte[] makeCAPDU_MC_Read(int address, int len) {
        byte[] b;
        try {
            if (device_model == 3) {
                // Model 3 uses a one-byte length, so 256 is encoded as 0 and anything larger
                // returns null. Other models carry a two-byte length with no limit here.
                if (len > 256) {
                    return null;
                }
                b = new byte[5];
                b[0] = 0;
                b[1] = (byte) 0xB0;
                // The address fills P1 and P2 as two bytes.
                ByteUtil.makeShort(address, b, 2, b.length);
                if (len == 256) {
                    b[4] = 0;
                } else {
                    b[4] = (byte) len;
                }

            } else {
                b = new byte[6];
                b[0] = 0;
                b[1] = (byte) 0xB0;
                ByteUtil.makeShort(address, b, 2, b.length);
                ByteUtil.makeShort(len, b, 4, b.length);
            }

            return b;
        } catch (Exception ex) {
            // Any exception gives null, the same result as an out-of-range length.
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Read_AT88SC102(int zone, int address, int len) {
        try {
            byte[] b;
            switch (zone) {
                case 0: // FZ
                    // Zones 0, 2, 3, 6 and 8 to 11 are fixed commands that ignore address and len.
                    // The other zones keep only the low byte of each.
                    b = new byte[]{0, (byte) 0xB0, 0, 0, 2};
                    return b;
                case 1: // IZ
                    b = new byte[]{0, (byte) 0xB0, 0, 2, (byte) address,
                            (byte) len};
                    return b;
                case 2: // SC
                    b = new byte[]{0, (byte) 0xB0, 0, 0, 3};
                    return b;
                case 3: // SCAC
                    b = new byte[]{0, (byte) 0xB0, 0, 0, 4};
                    return b;
                case 4: // CPZ
                    b = new byte[]{0, (byte) 0xB0, 0, 14, (byte) address,
                            (byte) len};
                    return b;
                case 5: // AZ1
                    b = new byte[]{0, (byte) 0xB0, 1, (byte) address,
                            (byte) len};
                    return b;
                case 6: // EZ1
                    b = new byte[]{0, (byte) 0xB0, 3, 1};
                    return b;
                case 7: // AZ2
                    b = new byte[]{0, (byte) 0xB0, 2, (byte) address,
                            (byte) len};
                    return b;
                case 8: // EZ2
                    b = new byte[]{0, (byte) 0xB0, 3, 2};
                    return b;
                case 9: // EC
                    b = new byte[]{0, (byte) 0xB0, 4};
                    return b;
                case 10: // MTZ
                    b = new byte[]{0, (byte) 0xB0, 5};
                    return b;
                case 11: // Fuse
                    b = new byte[]{0, (byte) 0xB0, 0, 6, 16, 2};
                    return b;
                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Read_SLE4442(int zone, int address, int len) {
        try {
            byte[] b;
            switch (zone) {
                case 1:
                    // Zone 1 always starts at address 0 under class 0x80; address is ignored and
                    // only the low byte of len is kept. Zone 2 reads a fixed 4 bytes. Zone 0 and
                    // every other zone give null.
                    b = new byte[]{(byte) 0x80, (byte) 0xB0, 0, 0, (byte) len};
                    return b;
                case 2:
                    b = new byte[]{(byte) 0x00, (byte) 0xB0, 1, 0, (byte) 4};
                    return b;

                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Read_AT88SC1608(int zone, int address, int len) {
        try {
            byte[] b;
            switch (zone) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    if (device_model == 3) {
                        if (len > 256)
                            return null;
                        b = new byte[5];
                    } else {
                        b = new byte[6];
                    }
                    b[0] = 0;
                    b[1] = (byte) 0xB0;
                    // The zone number 0 to 7 goes straight into P1, and the address is sent as a
                    // single byte in P2.
                    if (zone == 0)
                        b[2] = 0x00;
                    else if (zone == 1)
                        b[2] = 0x01;
                    else if (zone == 2)
                        b[2] = 0x02;
                    else if (zone == 3)
                        b[2] = 0x03;
                    else if (zone == 4)
                        b[2] = 0x04;
                    else if (zone == 5)
                        b[2] = 0x05;
                    else if (zone == 6)
                        b[2] = 0x06;
                    else if (zone == 7)
                        b[2] = 0x07;
                    b[3] = (byte) address;
                    if (device_model == 3) {
                        if (len == 256)
                            b[4] = 0;
                        else
                            b[4] = (byte) len;
                    } else {
                        ByteUtil.makeShort(len, b, 4, b.length);
                    }
                    return b;

                case 8:
                    if (device_model == 3) {
                        b = new byte[5];
                    } else {
                        b = new byte[6];
                    }
                    b[0] = (byte) 0x80;
                    b[1] = (byte) 0xB0;
                    b[2] = 0;
                    b[3] = (byte) address;
                    if (device_model == 3) {
                        // There is no length check for model 3 here; only the low byte of len is
                        // sent, so 256 still becomes 0.
                        b[4] = (byte) len;
                    } else {
                        ByteUtil.makeShort(len, b, 4, b.length);
                    }
                    return b;

                case 10:
                    // Zone 10 always uses the six-byte form with length 1 at P2 0x80, whatever the
                    // model. Zone 9 gives null.
                    b = new byte[6];
                    b[0] = (byte) 0x80;
                    b[1] = (byte) 0xB0;
                    b[2] = 0;
                    b[3] = (byte) 0x80;
                    ByteUtil.makeShort(1, b, 4, b.length);
                    return b;

                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Write(int address, byte[] data, int offset,
                                      int len) {
        byte[] b;
        try {
            if (device_model == 3) {
                // Model 3 carries the length in one byte, so writes of 256 bytes or more return
                // null. Other models use a two-byte length.
                if (len >= 256) {
                    return null;
                }
                b = new byte[len + 5];
                b[0] = 0;
                b[1] = (byte) 0xD6;
                ByteUtil.makeShort(address, b, 2, b.length);
                b[4] = (byte) len;
                System.arraycopy(data, offset, b, 5, len);
            } else {
                b = new byte[len + 6];
                b[0] = 0;
                b[1] = (byte) 0xD6;
                ByteUtil.makeShort(address, b, 2, b.length);
                ByteUtil.makeShort(len, b, 4, b.length);
                System.arraycopy(data, offset, b, 6, len);
            }
            return b;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Write_AT88SC102(int zone, int address,
                                                byte[] data, int offset, int len) {
        byte[] b;
        try {
            switch (zone) {
                case 1: // IZ
                    b = new byte[len + 6];
                    b[0] = 0;
                    b[1] = (byte) 0xD0;
                    b[2] = 0;
                    b[3] = 2;
                    b[4] = (byte) address;
                    b[5] = (byte) len;
                    System.arraycopy(data, offset, b, 6, len);
                    return b;
                case 4: // CPZ
                    b = new byte[len + 6];
                    b[0] = 0;
                    b[1] = (byte) 0xD0;
                    b[2] = 0;
                    b[3] = 14;
                    b[4] = (byte) address;
                    b[5] = (byte) len;
                    System.arraycopy(data, offset, b, 6, len);
                    return b;
                case 5: // AZ1
                case 7: // AZ2
                    b = new byte[len + 5];
                    b[0] = 0;
                    b[1] = (byte) 0xD0;
                    if (zone == 5)
                        b[2] = 0x01;
                    else
                        b[2] = 0x02;
                    b[3] = (byte) address;
                    b[4] = (byte) len;
                    System.arraycopy(data, offset, b, 5, len);
                    return b;
                case 10: // MTZ
                    // MTZ writes exactly data[0] and data[1] and ignores offset and len.
                    b = new byte[]{0, (byte) 0xD0, 3, data[0], data[1]};
                    return b;
                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] makeCAPDU_MC_Write_SLE4442(int zone, int address,
                                              byte[] data, int offset, int len) {
        // There is no try here, so a short data array throws to the caller instead of returning
        // null.
        byte[] b = null;
        if (zone == 1) {
            b = new byte[len + 5];
            b[0] = (byte) 0x80;
            b[1] = (byte) 0xD6;
            b[2] = 0;
            b[3] = (byte) address;
            b[4] = (byte) len;
            System.arraycopy(data, offset, b, 5, len);

        } else if (zone == 2) {
            // Zone 2 is built only for model 3. Other models, and any zone other than 1 or 2, get
            // null.
            if (device_model == 3) {
                b = new byte[len + 5];
                b[0] = (byte) 0x00;
                b[1] = (byte) 0xD6;
                b[2] = 1;
                b[3] = 0;
                b[4] = (byte) len;
                System.arraycopy(data, offset, b, 5, len);
            }
        }
        return b;
    }

    private byte[] makeCAPDU_MC_Write_AT88SC1608(int zone, int address,
                                                 byte[] data, int offset, int len) {
        byte[] b;
        try {
            switch (zone) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    if (device_model == 3) {
                        if (len >= 256) {
                            return null;
                        }
                        b = new byte[len + 5];
                    } else {
                        b = new byte[len + 6];
                    }

                    b[0] = 0;
                    b[1] = (byte) 0xD0;
                    if (zone == 0)
                        b[2] = 0x00;
                    else if (zone == 1)
                        b[2] = 0x01;
                    else if (zone == 2)
                        b[2] = 0x02;
                    else if (zone == 3)
                        b[2] = 0x03;
                    else if (zone == 4)
                        b[2] = 0x04;
                    else if (zone == 5)
                        b[2] = 0x05;
                    else if (zone == 6)
                        b[2] = 0x06;
                    else if (zone == 7)
                        b[2] = 0x07;
                    b[3] = (byte) address;
                    if (device_model == 3) {
                        b[4] = (byte) len;
                        System.arraycopy(data, offset, b, 5, len);
                    } else {
                        ByteUtil.makeShort(len, b, 4, b.length);
                        System.arraycopy(data, offset, b, 6, len);
                    }
                    return b;
                case 8:
                    // Zones 8 and 10 always use the six-byte form with a two-byte length, whatever
                    // the model.
                    b = new byte[len + 6];
                    b[0] = (byte) 0x80;
                    b[1] = (byte) 0xD0;
                    b[2] = 0;
                    b[3] = (byte) address;
                    ByteUtil.makeShort(len, b, 4, b.length);
                    System.arraycopy(data, offset, b, 6, len);
                    return b;
                case 10:
                    b = new byte[len + 6];
                    b[0] = (byte) 0x80;
                    b[1] = (byte) 0xD0;
                    b[2] = 0;
                    b[3] = (byte) 0x80;
                    ByteUtil.makeShort(1, b, 4, b.length);
                    System.arraycopy(data, offset, b, 6, len);
                    return b;

                default:
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String getZoneName(int card_type, int zone) {
        // Only card types 1, 3 and 4 are known. An unknown card type or zone gives an empty
        // string.
        switch (card_type) {
            case 3: // AT88SC1608
                switch (zone) {
                    case 0:
                        return "UZ0";
                    case 1:
                        return "UZ1";
                    case 2:
                        return "UZ2";
                    case 3:
                        return "UZ3";
                    case 4:
                        return "UZ4";
                    case 5:
                        return "UZ5";
                    case 6:
                        return "UZ6";
                    case 7:
                        return "UZ7";
                    case 8:
                        return "CZ";
                    case 10:
                        return "FZ";
                    default:
                        return "";
                }
            case 4: // AT88SC102
                switch (zone) {
                    case 0:
                        return "FZ";
                    case 1:
                        return "IZ";
                    case 2:
                        return "SC";
                    case 3:
                        return "SCAC";
                    case 4:
                        return "CPZ";
                    case 5:
                        return "AZ1";
                    case 6:
                        return "EZ1";
                    case 7:
                        return "AZ2";
                    case 8:
                        return "EZ2";
                    case 9:
                        return "EC";
                    case 10:
                        return "MTZ";
                    case 11:
                        return "FUSE";
                    default:
                        return "";
                }
            case 1: // SLE4442
                switch (zone) {
                    case 0:
                        return "MZ";
                    case 1:
                        return "PZ";
                    case 2:
                        return "CZ";
                    default:
                        return "";
                }

            default:
                return "";
        }
    }

}
