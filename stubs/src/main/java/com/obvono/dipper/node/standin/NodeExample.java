package com.obvono.dipper.node.standin;

import com.obvono.common.util.Base64Util;
import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.executor.proxy.api.client.NodeClient;
import com.obvono.dipper.executor.proxy.api.client.NodeParamBuilder;
import com.obvono.dipper.executor.proxy.api.dto.TaskDto;
import com.obvono.dipper.executor.proxy.api.req.CommandStatusReq;
import com.obvono.dipper.executor.proxy.api.req.QueryAllLogReq;

import java.net.InetAddress;

/**
 * Not a stand-in: an example that runs a shell task on a running stand-in node through NodeClient
 * and prints its status and log. Argument: the node's host:port (default: loopback and the
 * {@code node.port} setting, 18090).
 */
public class NodeExample {

    public static void main(String[] args) throws Exception {
        String agent = args.length > 0 ? args[0]
                : InetAddress.getLoopbackAddress().getHostAddress() + ":" + Integer.getInteger("node.port", 18090);
        String id = "example-" + System.currentTimeMillis();
        TaskDto task = new TaskDto();
        task.setTaskId(id);
        task.setTaskType("SHELL");
        task.setSource(Base64Util.encoder("echo hello ${who}\nfor i in 1 2; do echo line $i; done"));
        task.setParameter(Base64Util.encoder("{\"who\":\"node\"}"));
        NodeParamBuilder params = NodeParamBuilder.instance(agent).engine(null, null, "shell", null)
                .command("run", "TASK").commandId(id).commandContent(task);
        NodeClient client = NodeClient.instance();
        client.executeCommand(params, String.class);
        params.commandStatusReq(new CommandStatusReq(id)).queryAllLogReq(new QueryAllLogReq(id));
        Status status;
        while (!Status.isTerminal(status = client.queryCommandStatus(params))) {
            Thread.sleep(200);
        }
        System.out.println("status: " + status);
        System.out.print(client.queryAllLog(params).getContent());
    }
}
