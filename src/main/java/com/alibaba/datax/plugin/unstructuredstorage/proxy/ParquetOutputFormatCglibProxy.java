/*
 * A cglib subclass of ParquetOutputFormat that sends every call on to a wrapped
 * ParquetOutputFormat instance. create builds the subclass with this interceptor attached.
 * intercept swaps the path argument of getRecordWriter for one from WrapperUtil, so under LDAP the
 * writer opens the filesystem as the configured user.
 */
package com.alibaba.datax.plugin.unstructuredstorage.proxy;

import com.alibaba.datax.plugin.unstructuredstorage.wrapper.WrapperUtil;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.hadoop.mapred.JobConf;

import parquet.hadoop.ParquetOutputFormat;

public class ParquetOutputFormatCglibProxy implements MethodInterceptor {

    public static final String GET_RECORDER_METHOD = "getRecordWriter";

    private final ParquetOutputFormat parquetOutputFormat;

    private final JobConf jobConf;

    public ParquetOutputFormatCglibProxy(ParquetOutputFormat parquetOutputFormat, JobConf jobConf) {
        this.parquetOutputFormat = parquetOutputFormat;
        this.jobConf = jobConf;
    }

    public static ParquetOutputFormat create(ParquetOutputFormat parquetOutputFormat, JobConf jobConf) {
        Enhancer enhancer = new Enhancer();//创建对应的增强器
        enhancer.setSuperclass(ParquetOutputFormat.class);//设置被代理的类
        enhancer.setCallback(new ParquetOutputFormatCglibProxy(parquetOutputFormat, jobConf));
        // Enhancer.create builds the proxy through ParquetOutputFormat's no-argument constructor.
        return (ParquetOutputFormat) enhancer.create();

    }
    @Override
    public Object intercept(Object obj, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
        // The second argument is taken as the output path and rebuilt from its string form. Calls
        // with fewer arguments pass through unchanged.
        if(method.getName().equals(GET_RECORDER_METHOD) && args.length > 1){
            args[1] = WrapperUtil.getPathWrapperIfNecessary(jobConf, args[1].toString());
        }
        // The call runs by reflection on the wrapped instance, not on the proxy's inherited state,
        // so any exception reaches the caller wrapped in InvocationTargetException.
        return method.invoke(parquetOutputFormat, args);
    }
}
