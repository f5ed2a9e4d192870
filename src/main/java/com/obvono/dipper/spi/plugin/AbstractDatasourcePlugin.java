/*
 * Base for datasource plugins that takes the current command context and its log writer at
 * construction, so Context must hold one then. It recovers the concrete ConnectReq class from the
 * subclass's generic declaration and decrypts Blowfish-encrypted passwords with the data source
 * key.
 */
package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.spi.bean.command.CommandContext;
import com.obvono.dipper.spi.operation.log.writer.LogWriter;
import com.obvono.wolf.utils.BlowfishUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Spi for datasource
 *
 */
public abstract class AbstractDatasourcePlugin<T extends ConnectReq> extends AbstractPlugin implements DatasourcePlugin<T> {
    protected final CommandContext context;
    protected final LogWriter logWriter;
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    public AbstractDatasourcePlugin() {
        this.context = Context.getCommandContext();
        this.logWriter = context.getLogWriter();
    }

    protected Class<T> getConnectReqClass() {
        // This only resolves when the runtime class directly extends this one with a concrete
        // argument, e.g. extends AbstractDatasourcePlugin<MyReq> yields MyReq; otherwise a cast
        // throws.
        Type type = getClass().getGenericSuperclass();

        Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();

        return ((Class<T>) typeArguments[0]);
    }

    protected void handlerConnectUrl(T connectReq) {

    }

    protected String decodeBlowFish(String decodePassword) {
        // Null or empty input is returned as is, without decryption.
        if (StringUtils.isEmpty(decodePassword)) {
            return decodePassword;
        }
        return BlowfishUtils.decryptBlowfish(decodePassword, SecretKeyEnum.DATA_SOURCE_KEY.getScertKey());
    }


}
