/*
 * Carries one stack frame of a remote error. writeTo and read use the same field order: three
 * strings, then an int line number. toString formats the frame the way Java stack traces print it.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

public class RemoteStackFrame {
    
    public String declaringClass;
    public String methodName;
    public String fileName;
    public int lineNumber;
    
    @Override
    public String toString() {
        // As in java.lang.StackTraceElement, line -2 means a native method. A negative line hides
        // the number, and with no file name the frame shows as Unknown Source.
        return declaringClass + "." + methodName + 
                (lineNumber == -2 ? "(Native Method)" :
                (fileName != null && lineNumber >= 0 ? "(" + fileName + ":" + lineNumber + ")" : 
                (fileName != null ?  "(" + fileName + ")" : "(Unknown Source)")));
    }

  
    /**
     * read must consume the fields in this same order.
     */
    public void writeTo(ChannelBuffer out) {
        StringIO.writeString(out, declaringClass);
        StringIO.writeString(out, methodName);
        StringIO.writeString(out, fileName);
        out.writeInt(lineNumber);
    }

    public static RemoteStackFrame read(ChannelBuffer in) {
        RemoteStackFrame sf = new RemoteStackFrame();
        sf.declaringClass =  StringIO.readString(in);
        sf.methodName =  StringIO.readString(in);
        sf.fileName = StringIO.readString(in);
        sf.lineNumber = in.readInt();
        return sf;
    }
}
