package com.gallatix.bank.utils.database;

import android.content.Context;

import java.util.List;

/**
 * Function:基于注解的简单数据库框架
 * 1.初始化 DbManager.init(Context,Class<?>...).
 * 2.实体类用@Table定义表名，用@Column定义列.
 * DbManager.insert(Object);
 * DbManager.queryAll(Class<?>);
 * DbManager.delete(Object);
 * DbManager.query(Object);//只能按标记为primaryKey的列查询
 * DbManager.update(Object);
 *
 */
public class DbManager {
	/**
	 * Set by init and read when DatabaseHelper creates its single instance.
	 */
	static Context appContext;

	/**
	 *
	 * 注册上下文和实体对象
	 *
	 * @param appContext
	 * @param entityClass
	 */
	public static void init(Context appContext, Class<?>... entityClass) {
		// Must come before getInstance, whose first call builds the helper from appContext.
		DbManager.appContext = appContext;
		DatabaseHelper.getInstance(entityClass);
	}

	public static <T> List<T> queryAll(Class<T> clazz) {
		return EntityDao.queryAll(clazz, null);
	}

	/**
	 * 通过实体类插入到数据库
	 *
	 * @param entity
	 * @return 插入成功否
	 */
	public static Boolean insert(Object entity) {
		// Writes every non-null @Column field as a string, the primary key included.
		DbOperation operation = EntityReflector.buildOperation(entity);
		return EntityDao.insert2(operation.getTableName(),
				operation.getValues());
	}

	/**
	 * 删除
	 *
	 * @param entity
	 * @return
	 */
	public static Boolean delete(Object entity) {
		DbOperation operation = EntityReflector.buildOperation(entity);
		// Holds {column, value} of the primary key. It is null when no primary-key value could be
		// read, and nothing is deleted then.
		String[] conditions = operation.getWhereArgs();
		if (conditions == null) {
			return false;
		}
		return EntityDao.deleteWhere(operation.getTableName(), conditions[0],
				conditions[1]);
	}

	/**
	 * 这里的查询条件只以主键作为条件
	 *
	 */
    public static <T> Object query(T entity) {
        // Returns null instead of querying when the entity has no readable primary-key value.
        String[] conditions = EntityReflector.findPrimaryKey(entity);
        if (conditions == null) {
            return null;
        }
        return EntityDao.queryOne(entity.getClass(), conditions[0], conditions[1]);
    }

	/**
	 * 更新
	 *
	 * @param entity
	 * @return
	 */
	public static Boolean update(Object entity) {
		DbOperation operation = EntityReflector.buildOperation(entity);
		String[] conditions = operation.getWhereArgs();
		if (conditions == null) {
			return false;
		}
		// Overwrites every non-null column except the key, matching rows by the primary key.
		return EntityDao.updateWhere(operation.getTableName(),
				operation.getValues(), conditions[0], conditions[1]);
	}

}
