/*
 * Logs calls to methods and constructors annotated with DebugLog. On entry it logs the class, name
 * and argument values and opens a Trace section. It then runs the call, timed with
 * System.nanoTime. On exit it closes the section and logs the elapsed milliseconds, plus the
 * return value for non-void methods. The annotation's value is used as the log tag.
 */
package com.ralvifen.tele.aop;

import android.os.Looper;
import android.os.Trace;

import androidx.annotation.NonNull;

import com.app.common.annotation.DebugLog;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

@Aspect
public class DebugLogAspect {

    /**
     * Matches constructors that carry the annotation; the next pointcut matches methods.
     */
    @Pointcut("execution(@com.app.common.annotation.DebugLog *.new(..))")
    public void constructor() {

    }

    @Pointcut("execution(@com.app.common.annotation.DebugLog * *(..))")
    public void method() {
    }

    private void logEnter(ProceedingJoinPoint joinPoint, DebugLog debugLog) {
        CodeSignature codeSignature = (CodeSignature) joinPoint.getSignature();

        String className = codeSignature.getDeclaringType().getName();
        String methodName = codeSignature.getName();
        String[] parameterNames = codeSignature.getParameterNames();
        Object[] parameterValues = joinPoint.getArgs();

        StringBuilder builder = buildEnterMessage(className, methodName, parameterNames, parameterValues);
        String tag = debugLog.value();
        log(tag, builder.toString());
        // substring(2) drops the "⇢ " prefix, so "⇢ com.a.Foo.bar(x=1)" gives the trace section
        // "com.a.Foo.bar(x=1)", cut to the 127 characters Trace takes.
        Trace.beginSection(builder.substring(2, Math.min(builder.length(), 129)));
    }

    @NonNull
    private StringBuilder buildEnterMessage(String className, String methodName, String[] parameterNames, Object[] parameterValues) {
        StringBuilder builder = new StringBuilder("⇢ ");
        builder.append(className).append(".").append(methodName).append('(');
        // Pairs each argument value with the parameter name at the same index. For example, it
        // builds "⇢ com.a.Foo.bar(x=1, y=null)".
        for (int i = 0; i < parameterValues.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(parameterNames[i]).append('=').append(String.valueOf(parameterValues[i]));
        }
        builder.append(')');
        // The thread name is added only off the main thread, so main-thread calls stay short.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            builder.append(" [Thread:\"").append(Thread.currentThread().getName()).append("\"]");
        }
        return builder;
    }

    private void logExit(ProceedingJoinPoint joinPoint, DebugLog debugLog, Object result, long lengthMillis) {
        // Closes the section that logEnter opened. Trace sections must end on the thread that
        // began them, which holds here because the advice runs on the calling thread.
        Trace.endSection();
        Signature signature = joinPoint.getSignature();
        String className = signature.getDeclaringType().getName();
        String methodName = signature.getName();
        StringBuilder builder = new StringBuilder("⇠ ")
                .append(className)
                .append(".")
                .append(methodName)
                .append(" [")
                .append(lengthMillis)
                .append("ms]");
        // Constructors do not have a MethodSignature, so they log no result; void methods skip it
        // as well.
        if (signature instanceof MethodSignature) {
            Class<?> returnType = ((MethodSignature)signature).getReturnType();
            if (returnType != void.class) {
                builder.append(" = ").append(String.valueOf(result));
            }
        }
        String tag = debugLog.value();
        log(tag, builder.toString());
    }

    @Around("(method() || constructor()) && @annotation(debugLog)") //环绕切入点方法
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog debugLog) throws Throwable {
        logEnter(joinPoint, debugLog);
        // Timing starts after logEnter, so building and writing the entry log are not counted. For
        // example, 2,500,000 ns becomes 2 ms, because toMillis truncates.
        long startNanos = System.nanoTime();
        Object proceed;
        try {
            proceed = joinPoint.proceed();
        } catch (Throwable throwable) {
            // A call that throws still ends the section begun in logEnter.
            Trace.endSection();
            throw throwable;
        }
        long stopNanos = System.nanoTime();
        logExit(joinPoint, debugLog, proceed, TimeUnit.NANOSECONDS.toMillis(stopNanos - startNanos));
        return proceed;
    }

    /**
     * Timber.tag applies only to the next log call, so the tag must be set immediately before
     * Timber.d.
     */
    private void log(String tag, String message) {
        Timber.tag(tag);
        Timber.d(message);
    }
}
