package com.jalbemex.babylog;

/**
 * Форма может находиться в трех режимах
 * создание новой записи(create)
 * редактирование существующей записи(edit)
 * интерактивое отображение данных(finalize)
 * */
public enum FormMode {
    create,
    edit,
    /**
     * The name is spelled "finalyze"; code refers to it by this exact name.
     */
    finalyze
}
