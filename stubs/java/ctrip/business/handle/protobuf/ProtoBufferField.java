// Stand-in for the travel platform's SOTP library: marks a bean field with its protocol-buffer
// tag, type and label.
package ctrip.business.handle.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoBufferField {
    enum Datatype {
        STRING, BYTES, INT32, INT64, BOOL, DOUBLE, MESSAGE, ENUM
    }

    enum Label {
        OPTIONAL, REQUIRED, REPEATED
    }

    int tag();

    Datatype type();

    Label label();
}
