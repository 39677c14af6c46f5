/*
 * Picks the message class from the type code at the start of a ByteBuffer and hands it the buffer
 * to parse. Codes 0 through 41 each map to a fixed class. Any other code goes to
 * UnknownMessage.parse. Every result is returned as Options.
 */
package app.sync;

import java.nio.ByteBuffer;

public class MessageParser {
    /**
     * Depends on the position of DEVICE in the ServiceType declaration, so reordering that enum
     * changes this code.
     */
    public static final byte deviceTypeCode = (byte) ServiceType.DEVICE.ordinal();
    
    public static Options parse(ByteBuffer buffer) {
        // Options.readTypeCode provides the code. The chosen class's constructor, or
        // UnknownMessage.parse, gets the same buffer object to read the rest.
        switch (Options.readTypeCode(buffer)) {
        case 0:
            return new MessageType0(buffer);
        case 1:
            return new MessageType1(buffer);
        case 2:
            return new MessageType2Record(buffer);
        case 3:
            return new MessageType3(buffer);
        case 4:
            return new MessageType4(buffer);
        case 5:
            return new MessageType5(buffer);
        case 6:
            return new MessageType6(buffer);
        case 7:
            return new MessageType7(buffer);
        case 8:
            return new MessageType8(buffer);
        case 9:
            return new MessageType9(buffer);
        case 10:
            return new MessageType10(buffer);
        case 11:
            return new MessageType11(buffer);
        case 12:
            return new MessageType12(buffer);
        case 13:
            return new MessageType13(buffer);
        case 14:
            return new MessageType14(buffer);
        case 15:
            return new MessageType15(buffer);
        case 16:
            return new MessageType16(buffer);
        case 17:
            return new MessageType17(buffer);
        case 18:
            return new DeviceKeyMessage(buffer);
        case 19:
            return new RawBytesMessage2(buffer);
        case 20:
            return new MessageType20(buffer);
        case 21:
            return new CertificateMessage(buffer);
        case 22:
            return new MessageType22(buffer);
        case 23:
            return new MessageType23(buffer);
        case 24:
            return new MessageType24(buffer);
        case 25:
            return new MessageType25(buffer);
        case 26:
            return new MessageType26(buffer);
        case 27:
            return new MessageType27(buffer);
        case 28:
            return new MessageType28(buffer);
        case 29:
            return new MessageType29(buffer);
        case 30:
            return new MessageType30(buffer);
        case 31:
            return new MessageType31(buffer);
        case 32:
            return new MessageType32(buffer);
        case 33:
            return new MessageType33(buffer);
        case 34:
            return new MessageType34(buffer);
        case 35:
            return new MessageType35(buffer);
        case 36:
            return new MessageType36(buffer);
        case 37:
            return new MessageType37(buffer);
        case 38:
            return new MessageType38(buffer);
        case 39:
            return new MessageType39(buffer);
        case 40:
            return new MessageType40(buffer);
        case 41:
            return new MessageType41(buffer);
        // Codes with no case here are not rejected. They go to UnknownMessage.parse.
        default:
            return UnknownMessage.parse(buffer);
        }
    }
}
