/*
 * Collects per-class encoders for a JSON encoder and builds encoder objects from them,
 * implementing the encoders library's EncoderConfig. Strings, Booleans and Dates get value
 * encoders at construction; other registrations go into either the object map or the value map,
 * and each encode call hands both maps, the fallback and the null-handling flag to a new writer.
 * Types with no encoder reach the fallback, which by default throws an EncodingException naming
 * the type.
 */
package app.json;

import com.google.firebase.encoders.EncodingException;

import j$.util.DesugarTimeZone;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import encoding.a_2;
import encoding.c_2;
import encoding.d_2;
import encoding.f_2;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;
import app.json.e;

public final class JsonEncoderBuilder implements EncoderConfig {

  private static final c_2 missingEncoder =
      (obj, writer) -> throwMissingEncoder(obj, (d_2) writer);

  private static final ValueEncoder stringEncoder =
      (obj, writer) -> encodeString((String) obj, (f_2) writer);

  private static final ValueEncoder booleanEncoder =
      (obj, writer) -> encodeBoolean((Boolean) obj, (f_2) writer);

  private static final DateEncoder dateEncoder = new DateEncoder();

  private final Map objectEncoders = new HashMap<>();

  private final Map valueEncoders = new HashMap<>();

  private c_2 fallbackEncoder = missingEncoder;
  private boolean ignoreNullValues = false;

  public JsonEncoderBuilder() {
    registerValueEncoder(String.class, stringEncoder);
    registerValueEncoder(Boolean.class, booleanEncoder);
    registerValueEncoder(Date.class, dateEncoder);
  }

  public static void encodeBoolean(Boolean value, f_2 ctx) throws IOException {
    ctx.g(value);
  }

  public static void throwMissingEncoder(Object value, d_2 ctx) {
    throw new EncodingException(
        "Couldn't find encoder for type " + value.getClass().getCanonicalName());
  }

  public static void encodeString(String value, f_2 ctx) throws IOException {
    ctx.f(value);
  }

  public a_2 build() {
    return new a_2() {

      @Override
      public void a(Object value, Writer output) throws IOException {
        // The anonymous class reads the builder's fields at each call, so registrations and flag
        // changes made after build still affect this encoder.
        final e jsonWriter =
            new e(
                output,
                objectEncoders,
                valueEncoders,
                fallbackEncoder,
                ignoreNullValues);
        jsonWriter.k(value, false);
        jsonWriter.u();
      }

      @Override
      public String b(final Object value) {
        final StringWriter stringWriter = new StringWriter();
        try {
          // Any IOException is swallowed, so the result is whatever text was written before the
          // failure.
          a(value, stringWriter);
        } catch (IOException e) { // ignored
        }
        return stringWriter.toString();
      }
    };
  }

  public JsonEncoderBuilder configure(Configurator configurationModule) {
    configurationModule.configure(this);
    return this;
  }

  public JsonEncoderBuilder ignoreNullValues(boolean value){
      ignoreNullValues = value;
      return this;
  }

  @Override
  public JsonEncoderBuilder a(Class c, c_2 t) {
    objectEncoders.put(c, t);
    // A class is kept in only one of the two maps, so the latest registration for it wins;
    // registering String here replaces the built-in string encoder.
    valueEncoders.remove(c);
    return this;
  }

  public JsonEncoderBuilder registerValueEncoder(Class c, ValueEncoder t) {
    valueEncoders.put(c, t);
    objectEncoders.remove(c);
    return this;
  }

  private static final class DateEncoder implements ValueEncoder {
    private static final DateFormat formatter;

    static {
      String utcString = "UTC";
      // Formats in UTC with milliseconds and a literal Z suffix; Locale.US keeps the digits
      // independent of the device locale.
      formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      formatter.setTimeZone(DesugarTimeZone.getTimeZone(utcString));
    }

    public void encode(Date date, f_2 ctx) throws IOException {
      ctx.f(formatter.format(date));
    }

    @Override
    public void encode(Object value, Object ctx) throws IOException {
      encode((Date) value, (f_2) ctx);
    }
  }

}
