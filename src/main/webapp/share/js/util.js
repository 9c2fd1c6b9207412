// 页面公用脚本

// 空或只含空白时为 true
function isSpace(text) {
    return text == null || /^\s*$/.test(text);
}

// 禁用表单的所有元素
function DisableAll(form) {
    for (var i = 0; i < form.elements.length; i++) {
        form.elements[i].disabled = true;
    }
}

// 全选框：表单中所有复选框随其选中或清除
function CheckAll(form) {
    for (var i = 0; i < form.elements.length; i++) {
        if (form.elements[i].type == "checkbox") {
            form.elements[i].checked = form.checkall.checked;
        }
    }
}
