package com.melneria.prodog.model.xml;

import java.util.ArrayList;
import java.util.List;

public class Result {

    private boolean success;

    private String message;

    private List<ResultLine> resultLines;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResultLine> getResultLines() {
        return resultLines;
    }

    public void setResultLines(List<ResultLine> resultLines) {
        this.resultLines = resultLines;
    }

    /**
     * Removes the first earlier line with the same id, then appends the new one, so the latest
     * outcome for an id wins and moves to the end. Example: ids 1 and 2 present, adding id 1
     * leaves the order 2, 1.
     */
    public void addResultLine(Long id, boolean success, String message) {
        // The list is created only on the first add, which is why calculateResult treats null as
        // meaning no lines were added.
        if (resultLines == null)
            resultLines = new ArrayList<>();
        for (int i = 0; i < resultLines.size(); i++) {

            if (resultLines.get(i).getId().equals(id)) {
                resultLines.remove(i);
                break;
            }
        }
        ResultLine resultLine = new ResultLine(id, success, message);
        resultLines.add(resultLine);
    }

    /**
     * With no lines ever added, it reports success with a message saying 0 records were saved.
     */
    public void calculateResult() {
        if (resultLines == null) {
            success = true;
            message = "0条数据保存成功。";
            return;
        }
        int successCount = 0;
        int errorCount = 0;
        for (ResultLine resultLine : resultLines) {
            if (resultLine.isSuccess()) {
                successCount += 1;
            } else {
                errorCount += 1;
            }
        }

        // An empty list that is not null also lands here, since 0 equals 0, and gives the
        // all-succeeded message instead of the 0-records one.
        if (successCount == resultLines.size()) {
            success = true;
            message = "数据全部操作成功。";
        } else {
            // Any failed line makes the result a failure. Example: 3 lines with 1 failure give
            // "2条数据操作成功。\r\n1条数据操作失败。\r\n".
            success = false;
            StringBuilder sb = new StringBuilder();

            // Each count is written only when it is nonzero; on this branch errorCount is at least
            // 1, so the failure sentence always appears.
            if (successCount > 0) {
                sb.append(successCount).append("条数据操作成功。").append("\r\n");
            }
            if (errorCount > 0) {
                sb.append(errorCount).append("条数据操作失败。").append("\r\n");
            }
            message = sb.toString();
        }
    }
}
