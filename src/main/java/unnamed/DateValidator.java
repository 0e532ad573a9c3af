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

    public DateValidator(ValidationContext key, Past v){
        super(key, v);
    }

    private DateFormat createDateFormat(){
        Context context = mValidationContext.getContext();

        int resId = mRuleAnnotation.dateFormatResId();
        String patterns;
        // A resource id of -1 means none was given, so the literal pattern from the rule is used.
        if(resId != -1){
            patterns = context.getString(resId);
        }else{
            patterns = mRuleAnnotation.dateFormat();
        }
        // SimpleDateFormat is not thread-safe. Building one per call avoids sharing it. It uses
        // the default locale.
        return new SimpleDateFormat(patterns);
    }

    @Override
    public boolean isValid(String v) {
        DateFormat format = createDateFormat();
        Date cast = null;
        try {
            // parse may read only a leading part of v and ignore trailing text.
            cast = format.parse(v);
        } catch (ParseException e) {
            // unparsable input counts as invalid
        }
        Date now = new Date();
        return cast != null && cast.before(now); // valid only for dates before now
    }
}
