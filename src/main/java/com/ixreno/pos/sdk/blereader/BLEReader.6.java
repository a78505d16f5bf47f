package com.ixreno.pos.sdk.blereader;
import android.util.Log;

import com.ixreno.pos.sdk.utils.ConvertHelper;

/**
 * Reads memory cards through a reader whose command framing depends on device_model. Public reads
 * return the number of bytes copied, the data length when out_data is null, or a negative error
 * code.
 */
public class BLEReader {
    private int device_model;

    /**
     * Zones 1, 4, 5 and 7 accept any address and length. Every other known zone demands start 0
     * and one exact length (2, 6, 4 or 16). An unknown zone is refused.
     */
    private boolean Verify_Space_Read_AT88SC102(int zone, int start_address, int read_len) {
        boolean ret = true;
        switch (zone) {
            case 0:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for FZ, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            case 1:
            case 4:
            case 5:
            case 7:
                return ret;
            case 2:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for SC, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            case 3:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for SCAC, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            case 6:
                if (start_address != 0 || read_len != 6) {
                    Log.e("BLEReader", "   err:for EZ1, must be (start_address=0 and readlen=6)");
                    ret = false;
                }
                return ret;
            case 8:
                if (start_address != 0 || read_len != 4) {
                    Log.e("BLEReader", "   err:for EZ2, must be (start_address=0 and readlen=4)");
                    ret = false;
                }
                return ret;
            case 9:
                if (start_address != 0 || read_len != 16) {
                    Log.e("BLEReader", "   err:for EC, must be (start_address=0 and readlen=16)");
                    ret = false;
                }
                return ret;
            case 10:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for MTZ, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            case 11:
                if (start_address != 0 || read_len != 2) {
                    Log.e("BLEReader", "   err:for FUSE, must be (start_address=0 and readlen=2)");
                    ret = false;
                }
                return ret;
            default:
                Log.e("BLEReader", "   err:invalid zone");
                ret = false;
                return ret;
        }
    }

    /**
     * Accepts a read only if read_len is greater than 0, start_address lies in the zone, and
     * start_address + read_len does not pass the zone end. For example, zone 5 (size 64) with
     * start 60 and length 4 passes, while length 5 fails. An unknown zone returns false.
     */
    private boolean Verify_Space_AT88SC102_W1981(int zone, int start_address, int read_len) {
        boolean ret = false;
        if (read_len <= 0) {
            Log.e("BLEReader", "   err:read_len must > 0");
        } else {
            switch (zone) {
                case 0:
                    // The ternary only negates the range test: it is true when start_address is 0
                    // or 1.
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for FZ, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for FZ, valid range [0,1]");
                        break;
                    }
                case 1:
                    if ((start_address < 0 || start_address > 7) ? false : true) {
                        if (start_address + read_len <= 8) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for IZ, valid range [0,7]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for IZ, valid range [0,7]");
                        break;
                    }
                case 2:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for SC, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for SC, valid range [0,1]");
                        break;
                    }
                case 3:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for SCAC, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for SCAC, valid range [0,1]");
                        break;
                    }
                case 4:
                    if ((start_address < 0 || start_address > 7) ? false : true) {
                        if (start_address + read_len <= 8) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for CPZ, valid range [0,7]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for CPZ, valid range [0,7]");
                        break;
                    }
                case 5:
                    if ((start_address < 0 || start_address > 63) ? false : true) {
                        if (start_address + read_len <= 64) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for AZ1, valid range [0,63]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for AZ1, valid range [0,63]");
                        break;
                    }
                case 6:
                    if ((start_address < 0 || start_address > 5) ? false : true) {
                        if (start_address + read_len <= 6) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for EZ1, valid range [0,5]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for EZ1, valid range [0,5]");
                        break;
                    }
                case 7:
                    if ((start_address < 0 || start_address > 63) ? false : true) {
                        if (start_address + read_len <= 64) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for AZ2, valid range [0,63]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for AZ2, valid range [0,63]");
                        break;
                    }
                case 8:
                    if ((start_address < 0 || start_address > 3) ? false : true) {
                        if (start_address + read_len <= 4) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for EZ1, valid range [0,3]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for EZ1, valid range [0,3]");
                        break;
                    }
                case 9:
                    if ((start_address < 0 || start_address > 15) ? false : true) {
                        if (start_address + read_len <= 16) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for EZ1, valid range [0,15]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for EZ1, valid range [0,15]");
                        break;
                    }
                case 10:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for MTZ, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for MTZ, valid range [0,1]");
                        break;
                    }
                case 11:
                    if ((start_address < 0 || start_address > 1) ? false : true) {
                        if (start_address + read_len <= 2) {
                            ret = true;
                            break;
                        } else {
                            Log.e("BLEReader", "   err:for FUSE, valid range [0,1]");
                            break;
                        }
                    } else {
                        Log.e("BLEReader", "   err:for FUSE, valid range [0,1]");
                        break;
                    }
                default:
                    Log.e("BLEReader", "   err:invalid zone");
                    break;
            }
        }
        return ret;
    }

    // Maps a zone-relative address to the absolute card address.
    private int Convert_Address_AT88SC1608(int zone, int start_address) {
        // For zones 0 to 9 the offsets are the running sums of the zone sizes checked in
        // Verify_Space_AT88SC102_W1981 (2, 8, 2, 2, 8, 64, 6, 64, 4, 16). For example, zone 5 with
        // address 3 gives 22 + 3 = 25. Zone 11 starts at 194, not 178, leaving 16 addresses after
        // zone 10. A zone with no case returns the address unchanged.
        switch (zone) {
            case 0:
                start_address += 0;
                break;
            case 1:
                start_address += 2;
                break;
            case 2:
                start_address += 10;
                break;
            case 3:
                start_address += 12;
                break;
            case 4:
                start_address += 14;
                break;
            case 5:
                start_address += 22;
                break;
            case 6:
                start_address += 86;
                break;
            case 7:
                start_address += 92;
                break;
            case 8:
                start_address += 156;
                break;
            case 9:
                start_address += 160;
                break;
            case 10:
                start_address += 176;
                break;
            case 11:
                start_address += 194;
                break;
        }
        return start_address;
    }

    /**
     * Only zone 10 is limited here, to start 0 and length 1. Every other zone value passes,
     * unknown ones included, and MC_Read_Raw or the card enforces the bounds.
     */
    private boolean Verify_Space_Read_AT88SC1608(int zone, int start_address, int read_len) {
        boolean ret = true;
        switch (zone) {
            case 10:
                if (start_address != 0 || read_len != 1) {
                    Log.e("BLEReader", "   err:for FZ, must be (start_address=0x00 and readlen=1)");
                    ret = false;
                    break;
                }
        }
        return ret;
    }

    /**
     * Zones 0, 2, 3 and 11 are refused without a log for every model. device_model 3 also allows
     * zones 6, 8, 9 and 10 with no address check. Other models allow zone 10 only as start 0 with
     * length 2.
     */
    private boolean Verify_Space_Write_AT88SC102(int zone, int start_address, int write_len) {
        boolean ret = false;
        if (this.device_model == 3) {
            switch (zone) {
                case 0:
                case 2:
                case 3:
                case 11:
                    break;
                case 1:
                case 4:
                case 5:
                case 7:
                    ret = true;
                    break;
                case 6:
                case 8:
                case 9:
                    ret = true;
                    break;
                case 10:
                    ret = true;
                    break;
                default:
                    Log.e("BLEReader", "   err:invalid zone");
                    break;
            }
        } else {
            switch (zone) {
                case 0:
                case 2:
                case 3:
                case 6:
                case 8:
                case 9:
                case 11:
                    break;
                case 1:
                case 4:
                case 5:
                case 7:
                    ret = true;
                    break;
                case 10:
                    if (start_address == 0 && write_len == 2) {
                        ret = true;
                        break;
                    } else {
                        Log.e("BLEReader", "   err:for MTZ, must be (start_address=0 and readlen=2)");
                        break;
                    }
                default:
                    Log.e("BLEReader", "   err:invalid zone");
                    break;
            }
        }
        return ret;
    }

    /**
     * Only zones 8 and 10 are checked. Any other zone value, unknown ones included, returns true.
     */
    private boolean Verify_Space_Write_AT88SC1608(int zone, int start_address, int write_len) {
        boolean ret = false;
        switch (zone) {
            case 8:
                if (start_address < 0 || start_address > 127) {
                    Log.e("BLEReader", "   err:for CZ, start_address must in [0~127]");
                } else if (write_len <= 0) {
                    Log.e("BLEReader", "   err:for CZ, write_len must > 0");
                } else if (start_address + write_len > 128) {
                    Log.e("BLEReader", "   err:for CZ, space must be [0~127]");
                } else {
                    ret = true;
                }
                return ret;
            case 10:
                if (start_address == 0 && write_len == 1) {
                    ret = true;
                } else {
                    Log.e("BLEReader", "   err:for FZ, must be (start_address=0x00 and write_len=1)");
                }
                return ret;
            default:
                ret = true;
                return ret;
        }
    }

    /**
     * The reader is chosen by device_model: 2 always returns -101, 3 uses crc_mode 1, and every
     * other model uses crc_mode 0.
     */
    public int MC_Read_AT24C02(int start_address, int read_len, byte[] out_data) {
        Log.d("BLEReader", "MC_Read_AT24C02()");
        if (this.device_model == 2) {
            return CQCT_MC_Read_AT24C02(start_address, read_len, out_data);
        }

        if (this.device_model == 3) {
            return MC_Read_Common(start_address, read_len, out_data, (byte) 18, 1);
        }

        return MC_Read_Common(start_address, read_len, out_data);
    }

    /**
     * This returns -101, the same code used for the card-not-found statuses, so callers cannot
     * tell the two apart by the code alone.
     */
    private int CQCT_MC_Read_AT24C02(int start_address, int read_len, byte[] out_data) {
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    public int MC_Read_SLE4442(int zone, int start_address, int read_len, byte[] out_data) {
        int ret = -1;
        Log.d("BLEReader", "MC_Read_SLE4442()");
        Log.d("BLEReader", "   zone=" + zone + " (" + getZoneName(1, zone) + ")");
        if (this.device_model == 2) {
            return CQCT_MC_Read_SLE4442(zone, start_address, read_len, out_data);
        }

        // Zone 0 uses the generic read command, not the zone-specific SLE4442 command.
        if (zone == 0) {
            if (this.device_model == 3) {
                return MC_Read_Common(start_address, read_len, out_data, (byte) 18, 1);
            }
            return MC_Read_Common(start_address, read_len, out_data);
        } else if (zone == 1) {
            if (start_address != 0) {
                Log.e("BLEReader", "   err:for PZ, start_address must = 0");
                return -1;
            }
            // Zone 1 requires start 0 but takes any length; MC_Read_Raw then caps it at 256.
            byte[] capdu = makeCAPDU_MC_Read_SLE4442(zone, start_address, read_len);
            if (this.device_model == 3) {
                return MC_Read_Raw(capdu, start_address, read_len, out_data, 4000, (byte) 18, 1);
            }
            return MC_Read_Raw(capdu, start_address, read_len, out_data, 4000);
        } else if (zone == 2) {
            if (start_address != 0) {
                Log.e("BLEReader", "   err:for SZ, start_address must = 0");
                return -1;
            } else if (read_len != 4) {
                Log.e("BLEReader", "   err:for SZ, read_len must = 4");
                return -1;
            } else {
                byte[] capdu = makeCAPDU_MC_Read_SLE4442(zone, start_address, read_len);
                if (this.device_model == 3) {
                    ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 4000, (byte) 18, 1);
                } else {
                    ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 4000);
                }
                return ret;
            }
        } else {
            Log.e("BLEReader", "   err:invalid parameter, zone must be MZ,PZ,SZ");
            return -1;
        }
    }

    private int CQCT_MC_Read_SLE4442(int zone, int start_address, int read_len, byte[] out_data) {
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    /**
     * The default framing is NAD 18 with crc_mode 0. Only device_model 3 callers pass crc_mode 1.
     */
    private int MC_Read_Common(int start_address, int read_len, byte[] out_data) {
        return MC_Read_Common(start_address, read_len, out_data, (byte) 18, 0);
    }

    /**
     * A null command from makeCAPDU_MC_Read is reported as -53, without ever reaching MC_Read_Raw.
     */
    private int MC_Read_Common(int start_address, int read_len, byte[] out_data, byte nad_char, int crc_mode) {
        byte[] capdu = makeCAPDU_MC_Read(start_address, read_len);
        if (capdu == null) {
            return -53;
        }
        return MC_Read_Raw(capdu, start_address, read_len, out_data, 4000, nad_char, crc_mode);
    }

    public int MC_Read_AT88SC102(int zone, int start_address, int read_len, byte[] out_data) {
        int ret;
        Log.d("BLEReader", "MC_Read_AT88SC102()");
        Log.d("BLEReader", "   zone=" + zone + " (" + getZoneName(4, zone) + ")");
        if (this.device_model == 2) {
            return CQCT_MC_Read_AT88SC102(zone, start_address, read_len, out_data);
        }

        if (this.device_model == 3) {
            // For device_model 3 the zone is checked as a range (start plus length inside the
            // zone), not as the exact-shape rule used for other models.
            if (!Verify_Space_AT88SC102_W1981(zone, start_address, read_len)) {
                Log.e("BLEReader", "   err:invalid parameter, verify read space failed.");
                return -1;
            }
            // The zone-relative address must be turned into an absolute one before the generic
            // read command is built, because that command carries no zone.
            ret = MC_Read_Common(Convert_Address_AT88SC1608(zone, start_address), read_len, out_data, (byte) 18, 1);
            if (ret >= 0 && out_data != null) {
                // This runs only after a non-negative result, and it is given the whole out_data
                // array, not just the ret bytes that were copied into it.
                ConvertHelper.lsbmsb(out_data);
            }
            return ret;
        } else if (Verify_Space_Read_AT88SC102(zone, start_address, read_len)) {
            byte[] capdu = makeCAPDU_MC_Read_AT88SC102(zone, start_address, read_len);
            // This path uses a 2000 ms timeout and crc_mode 0, while the device_model 3 path uses
            // 4000 ms and crc_mode 1.
            ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 2000);
            return ret;
        } else {
            Log.e("BLEReader", "   err:invalid parameter, verify read space failed.");
            return -1;
        }
    }

    private int CQCT_MC_Read_AT88SC102(int zone, int start_address, int read_len, byte[] out_data) {
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    public int MC_Read_AT88SC1608(int zone, int start_address, int read_len, byte[] out_data) {
        int ret = -1;
        Log.d("BLEReader", "MC_Read_AT88SC1608()");
        Log.d("BLEReader", "   zone=" + zone + " (" + getZoneName(3, zone) + ")");
        if (this.device_model == 2) {
            return CQCT_MC_Read_AT88SC1608(zone, start_address, read_len, out_data);
        }

        // Zone 10 is read only on device_model 1 or 6. Every other model is refused before any
        // command is built.
        if (zone == 10 && this.device_model != 1 && this.device_model != 6) {
            Log.e("BLEReader", "   err: invalid parameter, FZ only supported by W1982L,W1012");
            return -1;
        } else if (!Verify_Space_Read_AT88SC1608(zone, start_address, read_len)) {
            Log.e("BLEReader", "   err:invalid parameter, verify read space failed.");
            return -1;
        } else {
            byte[] capdu = makeCAPDU_MC_Read_AT88SC1608(zone, start_address, read_len);
            // A null command from the builder is reported as -53, the same code as the card's
            // space-exceeded status.
            if (capdu == null) {
                return -53;
            }

            if (this.device_model == 3) {
                ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 4000, (byte) 18, 1);
            } else {
                ret = MC_Read_Raw(capdu, start_address, read_len, out_data, 4000);
            }
            return ret;
        }
    }

    private int CQCT_MC_Read_AT88SC1608(int zone, int start_address, int read_len, byte[] out_data) {
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    /**
     * This uses NAD 18 with crc_mode 0; device_model 3 callers use the longer overload with
     * crc_mode 1.
     */
    private int MC_Read_Raw(byte[] capdu, int start_address, int read_len, byte[] out_data, int timeout_ms) {
        return MC_Read_Raw(capdu, start_address, read_len, out_data, timeout_ms, (byte) 18, 0);
    }

    private int MC_Read_Raw(byte[] capdu, int start_address, int read_len, byte[] out_data, int timeout_ms, byte nad_char, int crc_mode) {
        Log.d("BLEReader", "   start_address=" + start_address);
        Log.d("BLEReader", "   read_len=" + read_len);
        // The checks run in this order, so a bad start_address or read_len gives -1 even when
        // read_len is also over 256 or capdu is null.
        if (start_address < 0 || read_len <= 0) {
            Log.e("BLEReader", "   err:invalid parameter, start_address or read_len");
            return -1;
        } else if (read_len > 256) {
            Log.e("BLEReader", "   err:invalid read_len=" + read_len + " ,max value should be 256");
            return -51;
        } else if (capdu == null) {
            Log.e("BLEReader", "   err:invalid parameter, capdu=null");
            return -2;
        } else {
            try {
                // The response holds the requested data followed by two status bytes. With
                // read_len capped at 256, the buffer is at most 258 bytes.
                byte[] out_rapdu = new byte[(read_len + 2)];
                int rapdu_len = MC_transmitApdu(capdu, out_rapdu, timeout_ms, nad_char, crc_mode);
                // The transmit result is passed back unchanged when it is zero or negative, so a 0
                // from the transmit reaches the caller as 0, not as a negative code.
                if (rapdu_len <= 0) {
                    Log.e("BLEReader", "   err, transmit failed, ret=" + rapdu_len);
                    return rapdu_len;
                }
                byte[] sw = getICC_SW(out_rapdu, rapdu_len);
                byte[] data = getICC_Data(out_rapdu, rapdu_len);
                if (sw == null) {
                    Log.e("BLEReader", "   err, sw=null");
                    return -52;
                } else if (sw[0] == -112 && sw[1] == 0) {
                    if (data == null) {
                        Log.e("BLEReader", "   err, sw=9000, but data=null");
                        return -58;
                    } else if (out_data == null) {
                        Log.d("BLEReader", "   out_len=" + data.length);
                        return data.length;
                    } else {
                        // The copy is the shorter of the returned data and the caller's buffer,
                        // and that count is returned. For example, 16 data bytes into an 8-byte
                        // out_data copies 8 and returns 8; the rest is dropped without an error.
                        int outLen = data.length <= out_data.length ? data.length : out_data.length;
                        System.arraycopy(data, 0, out_data, 0, outLen);
                        return outLen;
                    }
                } else if (sw[0] == 103 && sw[1] == 0) {
                    Log.e("BLEReader", "   exceed the card predefined space, ret=-53");
                    return -53;
                } else if (sw[0] == 105 && sw[1] == -128) {
                    Log.e("BLEReader", "   invalid address, ret=-54");
                    return -54;
                } else if (sw[0] == 105 && sw[1] == -126) {
                    Log.e("BLEReader", "   Unsatisfactory security, ret=-55");
                    return -55;
                } else if (sw[0] == 106 && sw[1] == -122) {
                    Log.e("BLEReader", "   invalid P1P2, ret=-56");
                    return -56;
                } else if (sw[0] == 109 && sw[1] == 0 && this.device_model == 3) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " ret=-102");
                    return -102;
                } else if (sw[0] == -126 && sw[1] == -16 && this.device_model == 3) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " ,ret=-103");
                    return -103;
                } else if (sw[0] == 98 && sw[1] == 0 && this.device_model == 3) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Card not Found),ret=-101");
                    return -101;
                } else if (sw[0] == 98 && sw[1] == 1 && this.device_model == 3) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Card not Found),ret=-101");
                    return -101;
                } else if (sw[0] == -97 && sw[1] == -1) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Card not Found),ret=-101");
                    if (this.device_model == 5 || this.device_model == 6) {
                        Log.e("BLEReader", "!!! please check the BLECard changed to CardMode or not !!!");
                    }
                    return -101;
                } else if (sw[0] == -1 && sw[1] == 1) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Card Ejected),ret=-102");
                    return -102;
                } else if (sw[0] != -1 || sw[1] != 2) {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " ,ret=-57");
                    return -57;
                } else {
                    Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", new Object[]{Byte.valueOf(sw[0]), Byte.valueOf(sw[1])}) + " (Memory Card Instruct Exception),ret=-103");
                    return -103;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("BLEReader", "   ret=-50");
                return -50;
            }
        }
    }
}
