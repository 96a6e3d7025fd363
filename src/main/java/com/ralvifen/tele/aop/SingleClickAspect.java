/*
 * Drops repeat calls to methods annotated with ClickTrack. It builds a key from the class, method
 * and argument values; if the same key arrives within the annotation's value in milliseconds, it
 * logs the repeat and returns without running the method. The aspect holds a single lastClickTime
 * and lastClickKey, so only the last call that ran is compared.
 */
package com.ralvifen.tele.aop;

import com.app.common.annotation.ClickTrack;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;

import timber.log.Timber;

@Aspect
public class SingleClickAspect {

    /**
     * 最后一次点击时间
     */
    public long lastClickTime;

    /**
     * 最后一次点击标记
     */
    public String lastClickKey;

    @Pointcut("execution(@com.app.common.annotation.ClickTrack * *(..))") //方法切入点
    public void method() {

    }

    @Around("method() && @annotation(singleClick)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, ClickTrack singleClick) throws Throwable {
        //连接点方法签名信息
        CodeSignature codeSignature = (CodeSignature) joinPoint.getSignature();
        //获取目标类的类名
        String className = codeSignature.getDeclaringType().getName();
        //获取目标方法的方法名
        String methodName = codeSignature.getName();
        //获取记录方法名
        StringBuilder key = new StringBuilder(className + "." + methodName);
        //拼接所有参数
        key.append("(");
        Object[] parameterValues = joinPoint.getArgs();
        // Arguments are added through their string form, so calls with different arguments make
        // different keys, such as "com.a.Foo.onClick(view1)".
        for (int i = 0; i < parameterValues.length; i++) {
            Object parameterValue = parameterValues[i];
            if (i == 0) {
                key.append(parameterValue);
            } else {
                key.append(", ").append(parameterValue);
            }
        }
        key.append(")");

        //判断是否快速点击
        long currentTimeMillis = System.currentTimeMillis();
        // For example, with value 500 and the last accepted call at 1000 ms, a call at 1300 with
        // the same key is dropped, while one at 1600 runs. A different key always runs.
        if (currentTimeMillis - lastClickTime < singleClick.value() && key.toString().equals(lastClickKey)) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), key);
            return;
        }
        // Only calls that run update these fields, so the window counts from the last call that
        // ran, not from the last attempt.
        lastClickTime = currentTimeMillis;
        lastClickKey = key.toString();
        // 开始执行
        joinPoint.proceed();
    }
}
