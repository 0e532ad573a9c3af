/*
 * Saripaar rule for the Past annotation. It parses the string with a pattern taken from the
 * annotation, either a string resource or a literal format, and accepts the string only when the
 * parsed date is before the current time.
 */
package unnamed;

import android.content.Context;

import com.mobsandgeeks.saripaar.ContextualAnnotationRule;
import com.mobsandgeeks.saripaar.ValidationContext;
import com.mobsandgeeks.saripaar.annotation.Past;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateValidator extends ContextualAnnotationRule<Past, String> {

    public DateValidator(ValidationContext validationContext, Past past){
        super(validationContext, past);
    }

    private DateFormat createDateFormat(){
        Context context = mValidationContext.getContext();

        int resId = mRuleAnnotation.dateFormatResId();
        String patterns;
        // The value -1 means no resource id was given, so the literal dateFormat pattern is used
        // instead.
        if(resId != -1){
            patterns = context.getString(resId);
        }else{
            patterns = mRuleAnnotation.dateFormat();
        }
        return new SimpleDateFormat(patterns);
    }

    @Override
    public boolean isValid(String v) {
        DateFormat format = createDateFormat();
        Date parsedDate = null;
        try {
            // DateFormat.parse reads from the start of the string and ignores trailing text, so a
            // valid date followed by extra characters still parses.
            parsedDate = format.parse(v);
        } catch (ParseException e) {
            // unparsable input counts as invalid
        }
        Date now = new Date();
        return parsedDate != null && parsedDate.before(now); // valid only for dates before now
    }
}
