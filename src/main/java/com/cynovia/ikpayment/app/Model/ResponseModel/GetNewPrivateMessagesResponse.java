/*
 * Holds one reply carrying new private messages: an error model, an integer code and a list of
 * Message objects. The error model and the list each have a getter and a setter, while the code
 * can only be set here. The list stays null until setMessageList is called.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.Message;

import java.util.List;

public class GetNewPrivateMessagesResponse {
    private ErrorModel errorModel;
    private int code;
    private List<Message> messageList;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }
}
